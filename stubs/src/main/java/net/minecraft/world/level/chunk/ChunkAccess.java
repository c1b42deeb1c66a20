// Stand-in for Minecraft's ChunkAccess (a proto-chunk): block states, noise biomes and the NoiseChunk
// of one chunk while it generates.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseChunk;

public class ChunkAccess implements BlockGetter, LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY;
    private final int height;
    private final BlockState[] states;
    @SuppressWarnings("unchecked")
    private final Holder<Biome>[] biomes;
    private NoiseChunk noiseChunk;
    /** Host: where the structure-starts step placed a nether fossil in this chunk, if it did. */
    public BlockPos netherFossilPoint;

    @SuppressWarnings("unchecked")
    public ChunkAccess(final ChunkPos pos, final LevelHeightAccessor heights) {
        this.pos = pos;
        this.minY = heights.getMinBuildHeight();
        this.height = heights.getHeight();
        this.states = new BlockState[16 * 16 * this.height];
        Arrays.fill(this.states, Blocks.AIR.m_49966_());
        this.biomes = new Holder[4 * 4 * (this.height >> 2)];
    }

    public ChunkPos m_7697_() {
        return this.pos;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getMinBuildHeight() {
        return this.minY;
    }

    /** The chunk's NoiseChunk, made by the factory on first request and kept for later steps. */
    public NoiseChunk m_223012_(final Function<ChunkAccess, NoiseChunk> factory) {
        if (this.noiseChunk == null) {
            this.noiseChunk = factory.apply(this);
        }
        return this.noiseChunk;
    }

    /** Sets the biome of every 4x4x4 cell from the biome source. */
    public void fillBiomesFromNoise(final BiomeSource source, final Climate.Sampler sampler) {
        final int quartMinY = this.minY >> 2;
        for (int qy = 0; qy < this.height >> 2; qy++) {
            for (int qx = 0; qx < 4; qx++) {
                for (int qz = 0; qz < 4; qz++) {
                    this.biomes[(qy * 4 + qx) * 4 + qz] =
                            source.m_203407_((this.pos.x << 2) + qx, quartMinY + qy, (this.pos.z << 2) + qz, sampler);
                }
            }
        }
    }

    /** The biome at quart coordinates, clamped into this chunk. */
    public Holder<Biome> m_203495_(final int quartX, final int quartY, final int quartZ) {
        final int qx = Math.max(0, Math.min(3, quartX - (this.pos.x << 2)));
        final int qz = Math.max(0, Math.min(3, quartZ - (this.pos.z << 2)));
        final int qy = Math.max(0, Math.min((this.height >> 2) - 1, quartY - (this.minY >> 2)));
        return this.biomes[(qy * 4 + qx) * 4 + qz];
    }

    private int index(final BlockPos pos) {
        final int y = pos.m_123342_() - this.minY;
        if (y < 0 || y >= this.height || pos.m_123341_() >> 4 != this.pos.x || pos.m_123343_() >> 4 != this.pos.z) {
            return -1;
        }
        return (y * 16 + (pos.m_123341_() & 15)) * 16 + (pos.m_123343_() & 15);
    }

    @Override
    public BlockState m_8055_(final BlockPos pos) {
        final int index = index(pos);
        return index < 0 ? Blocks.AIR.m_49966_() : this.states[index];
    }

    /** Sets a block and returns the one it replaced (null outside the chunk). */
    public BlockState m_6978_(final BlockPos pos, final BlockState state, final boolean moved) {
        final int index = index(pos);
        if (index < 0) {
            return null;
        }
        final BlockState old = this.states[index];
        this.states[index] = state;
        return old;
    }

    /**
     * The y of the column's top block for the heightmap type (below the chunk if none): any
     * non-air block for the WORLD_SURFACE types, a solid one for the others.
     */
    public int getHeight(final Heightmap.Types type, final int localX, final int localZ) {
        final boolean anyBlock = type == Heightmap.Types.WORLD_SURFACE_WG || type == Heightmap.Types.WORLD_SURFACE;
        for (int y = this.height - 1; y >= 0; y--) {
            final BlockState state = this.states[(y * 16 + (localX & 15)) * 16 + (localZ & 15)];
            if (anyBlock ? !state.isAir() : !state.isAir() && !state.isFluid()) {
                return this.minY + y;
            }
        }
        return this.minY - 1;
    }
}
