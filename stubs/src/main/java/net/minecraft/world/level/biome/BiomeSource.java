// Stand-in for Minecraft's BiomeSource: picks the biome of each 4x4x4 cell; typed by its codec.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public abstract class BiomeSource {
    /** Reads and writes any biome source by the "type" id under which its codec is registered. */
    public static final Codec<BiomeSource> CODEC = BuiltInRegistries.BIOME_SOURCE.byNameCodec()
            .dispatchStable(source -> source.m_5820_(), codec -> codec);

    private Set<Holder<Biome>> possibleBiomes;

    protected BiomeSource() {
    }

    protected abstract Codec<? extends BiomeSource> m_5820_();

    protected abstract Stream<Holder<Biome>> m_274359_();

    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);

    public Set<Holder<Biome>> possibleBiomes() {
        if (this.possibleBiomes == null) {
            this.possibleBiomes = m_274359_().collect(Collectors.toUnmodifiableSet());
        }
        return this.possibleBiomes;
    }
}
