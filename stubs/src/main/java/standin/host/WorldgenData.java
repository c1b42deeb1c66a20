// Part of the stand-in host, not of the game: builds the worldgen registries as the game loads
// them, from its built-in entries and from every data pack on the class path (the game's own, under
// stubs/, and each mod's): world presets and the world-preset tags.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Builds five registries in one frozen access, then scans the data-pack files twice: once to
 * decode world presets through RegistryOps over that access, then, with every preset registered,
 * to fill the preset tags.
 */
public final class WorldgenData {
    private static final Pattern PRESET = Pattern.compile(".*!data/([^/]+)/worldgen/world_preset/(.+)\\.json");
    private static final Pattern PRESET_TAG = Pattern.compile(".*!data/([^/]+)/tags/worldgen/world_preset/(.+)\\.json");

    private WorldgenData() {
    }

    public static RegistryAccess.Frozen load() {
        final Registry<Biome> biomes = new Registry<>(Registries.f_256952_);
        // Every vanilla biome id gets a bare new Biome() with nothing read, unlike the game, which
        // decodes each biome from its data pack.
        Biomes.VANILLA.forEach(path -> biomes.register(new ResourceLocation("minecraft", path), new Biome()));
        final Registry<DimensionType> dimensionTypes = new Registry<>(Registries.DIMENSION_TYPE);
        dimensionTypes.register(DimensionType.OVERWORLD.m_135782_(), new DimensionType(-64, 384));
        dimensionTypes.register(DimensionType.NETHER.m_135782_(), new DimensionType(0, 256));
        dimensionTypes.register(DimensionType.END.m_135782_(), new DimensionType(0, 256));
        final Registry<NormalNoise.NoiseParameters> noises = new Registry<>(Registries.f_256865_);
        final Registry<NoiseGeneratorSettings> noiseSettings = new Registry<>(Registries.f_256932_);
        GameBootstrap.registerWorldgen(noises, noiseSettings);
        final Registry<WorldPreset> presets = new Registry<>(Registries.WORLD_PRESET);
        final List<Registry<?>> all = new ArrayList<>(List.of(biomes, dimensionTypes, noises, noiseSettings, presets));
        final RegistryAccess.Frozen access = RegistryAccess.of(all);
        final RegistryOps ops = RegistryOps.create(access);

        final Map<String, byte[]> dataFiles = ClasspathFiles.readAllPacks("data/");
        for (final Map.Entry<String, byte[]> file : dataFiles.entrySet()) {
            final Matcher preset = PRESET.matcher(file.getKey());
            if (preset.matches()) {
                final ResourceLocation id = new ResourceLocation(preset.group(1), preset.group(2));
                final com.mojang.serialization.DataResult<WorldPreset> decoded = WorldPreset.CODEC.parse(ops, json(file.getValue()));
                if (decoded.errorMessage().isPresent()) {
                    throw new IllegalStateException("Could not load world preset " + id + ": " + decoded.errorMessage().get());
                }
                presets.register(id, decoded.getOrThrow());
            }
        }
        for (final Map.Entry<String, byte[]> file : dataFiles.entrySet()) {
            final Matcher tag = PRESET_TAG.matcher(file.getKey());
            if (tag.matches()) {
                final List<ResourceLocation> ids = new ArrayList<>();
                // Only a values list of plain id strings is read; the game's tag files may also
                // hold a replace flag and object entries with id and required.
                json(file.getValue()).getAsJsonObject().getAsJsonArray("values")
                        .forEach(value -> ids.add(new ResourceLocation(value.getAsString())));
                presets.addToTag(new ResourceLocation(tag.group(1), tag.group(2)), ids);
            }
        }
        return access;
    }

    private static JsonElement json(final byte[] bytes) {
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }
}
