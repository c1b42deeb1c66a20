/*
 * Groups the Nether shadow state kept on one object: a NoiseChunk reference, one density value
 * tagged with the block position it was set for, a per-position terrain ownership mark, and a
 * default BlockState. Density and ownership each pair a positional setter with an invalidate call
 * and a position check. getNetherShadowDensity takes no position, so the has-check is the only way
 * to tell which block the stored value belongs to.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseChunk;

public interface NoiseChunkNetherShadowRuntimeBridge {

    void polyrift$setNetherShadowNoiseChunk(NoiseChunk noiseChunk);

    NoiseChunk polyrift$getNetherShadowNoiseChunk();

    void polyrift$setNetherShadowDensity(double density, int blockX, int blockY, int blockZ);

    void polyrift$invalidateNetherShadowDensity();

    boolean polyrift$hasNetherShadowDensityAt(int blockX, int blockY, int blockZ);

    double polyrift$getNetherShadowDensity();

    void polyrift$setNetherTerrainOwnership(int blockX, int blockY, int blockZ);

    void polyrift$invalidateNetherTerrainOwnership();

    boolean polyrift$hasNetherTerrainOwnershipAt(int blockX, int blockY, int blockZ);

    void polyrift$setNetherDefaultBlock(BlockState defaultBlock);

    BlockState polyrift$getNetherDefaultBlock();
}
