// Stand-in for Minecraft's Registries: the keys that name each registry.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.presets.WorldPreset;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Only eight of Minecraft's registry keys are defined here, with the same names; any other
 * registry key has no constant in this stub.
 */
public final class Registries {
    public static final ResourceKey<Registry<Codec<? extends BiomeSource>>> f_256826_ = key("worldgen/biome_source");
    public static final ResourceKey<Registry<Codec<? extends ChunkGenerator>>> CHUNK_GENERATOR = key("worldgen/chunk_generator");
    public static final ResourceKey<Registry<LevelStem>> f_256862_ = key("dimension");
    public static final ResourceKey<Registry<NormalNoise.NoiseParameters>> f_256865_ = key("worldgen/noise");
    public static final ResourceKey<Registry<NoiseGeneratorSettings>> f_256932_ = key("worldgen/noise_settings");
    public static final ResourceKey<Registry<Biome>> f_256952_ = key("worldgen/biome");
    public static final ResourceKey<Registry<DimensionType>> DIMENSION_TYPE = key("dimension_type");
    public static final ResourceKey<Registry<WorldPreset>> WORLD_PRESET = key("worldgen/world_preset");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> key(final String path) {
        return ResourceKey.createRegistryKey(new ResourceLocation("minecraft", path));
    }
}
