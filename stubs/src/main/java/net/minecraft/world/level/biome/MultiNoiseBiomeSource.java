// Stand-in for Minecraft's MultiNoiseBiomeSource with its two built-in presets, minecraft:overworld
// and minecraft:nether: each cell takes the preset biome whose climate point is nearest to the
// sampled climate (depth is not used). The stand-in's Overworld list is short.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;

public final class MultiNoiseBiomeSource extends BiomeSource {
    /** Preset id to (biome path, temperature, humidity, continentalness, erosion, weirdness). */
    private static final Map<String, Object[][]> PRESETS = Map.of(
            "minecraft:nether", new Object[][] {
                    {"nether_wastes", 0.0, 0.0, 0.0, 0.0, 0.0},
                    {"soul_sand_valley", 0.0, -0.5, 0.0, 0.0, 0.0},
                    {"crimson_forest", 0.4, 0.0, 0.0, 0.0, 0.0},
                    {"warped_forest", 0.0, 0.5, 0.0, 0.0, 0.0},
                    {"basalt_deltas", -0.5, 0.0, 0.0, 0.0, 0.0}},
            "minecraft:overworld", new Object[][] {
                    {"deep_ocean", 0.0, 0.0, -0.8, 0.0, 0.0},
                    {"ocean", 0.0, 0.0, -0.4, 0.0, 0.0},
                    {"cold_ocean", -0.5, 0.0, -0.4, 0.0, 0.0},
                    {"warm_ocean", 0.6, 0.0, -0.4, 0.0, 0.0},
                    {"beach", 0.1, 0.0, -0.12, 0.0, 0.0},
                    {"plains", 0.1, -0.2, 0.2, 0.0, 0.0},
                    {"forest", 0.1, 0.4, 0.2, 0.0, 0.0},
                    {"taiga", -0.4, 0.3, 0.2, 0.0, 0.0},
                    {"snowy_plains", -0.7, 0.0, 0.2, 0.0, 0.0},
                    {"desert", 0.7, -0.5, 0.2, 0.0, 0.0},
                    {"savanna", 0.5, -0.2, 0.2, 0.0, 0.0},
                    {"jungle", 0.6, 0.6, 0.2, 0.0, 0.0},
                    {"windswept_hills", 0.0, 0.0, 0.6, -0.6, 0.0}});

    /** {"preset": id} */
    public static final Codec<MultiNoiseBiomeSource> CODEC = new Codec<>() {
        @Override
        public DataResult<MultiNoiseBiomeSource> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
            // Reads only the preset form, and only through registry-aware ops; Minecraft's codec
            // also accepts an inline list of biome parameters.
            if (!(ops instanceof RegistryOps registryOps) || !input.isJsonObject() || !input.getAsJsonObject().has("preset")) {
                return DataResult.error(() -> "Not a multi-noise biome source with a preset: " + input);
            }
            final String preset = new ResourceLocation(input.getAsJsonObject().get("preset").getAsString()).toString();
            if (!PRESETS.containsKey(preset)) {
                return DataResult.error(() -> "Unknown multi-noise preset " + preset);
            }
            return DataResult.success(new MultiNoiseBiomeSource(preset, registryOps.registryAccess().m_175515_(Registries.f_256952_)));
        }

        @Override
        public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final MultiNoiseBiomeSource source) {
            final JsonObject object = new JsonObject();
            object.add("preset", new JsonPrimitive(source.preset));
            return DataResult.success(object);
        }
    };

    private final String preset;
    private final Map<Holder<Biome>, double[]> points = new LinkedHashMap<>();

    public MultiNoiseBiomeSource(final String preset, final Registry<Biome> biomes) {
        this.preset = preset;
        // Each preset biome gets one fixed climate point here, where Minecraft's presets give each
        // biome parameter ranges, so the choice of biome can differ from the game's.
        for (final Object[] entry : PRESETS.get(preset)) {
            final double[] point = new double[5];
            for (int i = 0; i < 5; i++) {
                point[i] = (Double) entry[i + 1];
            }
            this.points.put(biomes.m_246971_(Biomes.key((String) entry[0])), point);
        }
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        return new ArrayList<>(this.points.keySet()).stream();
    }

    @Override
    public Holder<Biome> m_203407_(final int x, final int y, final int z, final Climate.Sampler sampler) {
        final Climate.TargetPoint target = sampler.m_183445_(x, y, z);
        final double[] sampled = {target.temperature(), target.humidity(), target.f_187005_(), target.erosion(), target.weirdness()};
        Holder<Biome> nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (final Map.Entry<Holder<Biome>, double[]> entry : this.points.entrySet()) {
            double distance = 0.0D;
            for (int i = 0; i < 5; i++) {
                // Scales the quantized sample back down before squaring, so a stored 3000 compares
                // as 0.3; Minecraft measures distance to ranges, counts depth and adds an offset.
                final double delta = sampled[i] / 10000.0D - entry.getValue()[i];
                distance += delta * delta;
            }
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = entry.getKey();
            }
        }
        return nearest;
    }

    public List<Holder<Biome>> presetBiomes() {
        return List.copyOf(this.points.keySet());
    }
}
