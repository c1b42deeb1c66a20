// Stand-in for Minecraft's ChunkGenerator: a biome source plus how terrain is made; typed by its codec.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.biome.BiomeSource;

public abstract class ChunkGenerator {
    /** Reads and writes any generator by the "type" id under which its codec is registered. */
    public static final Codec<ChunkGenerator> CODEC = BuiltInRegistries.CHUNK_GENERATOR.byNameCodec()
            .dispatchStable(generator -> generator.codec(), codec -> codec);

    protected final BiomeSource biomeSource;

    protected ChunkGenerator(final BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    protected abstract Codec<? extends ChunkGenerator> codec();

    public BiomeSource m_62218_() {
        return this.biomeSource;
    }
}
