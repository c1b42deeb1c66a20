// Stand-in for Minecraft's SurfaceSystem: runs a dimension's surface rules down every column of a
// filled chunk, replacing default-block blocks where a rule gives one.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockColumn;
import net.minecraft.world.level.chunk.ChunkAccess;

public class SurfaceSystem {
    private final BlockState defaultBlock;
    private final int seaLevel;

    public SurfaceSystem(final BlockState defaultBlock, final int seaLevel) {
        this.defaultBlock = defaultBlock;
        this.seaLevel = seaLevel;
    }

    public int seaLevel() {
        return this.seaLevel;
    }

    /**
     * Scans each column top-down. stoneDepthAbove counts solid blocks since the last air gap,
     * stoneDepthBelow the solid blocks from here down to the next non-solid one, waterHeight is one
     * above the top of the fluid the scan is in (Integer.MIN_VALUE when it is in none).
     */
    public void buildSurface(final RandomState randomState, final BiomeManager biomeManager,
                             final Registry<Biome> biomeRegistry, final boolean useLegacyRandom,
                             final WorldGenerationContext generationContext, final ChunkAccess chunkAccess,
                             final NoiseChunk noiseChunk, final SurfaceRules.RuleSource ruleSource) {
        final BlockPos.MutableBlockPos columnPos = new BlockPos.MutableBlockPos();
        final ChunkPos chunkPos = chunkAccess.m_7697_();
        final int minBlockX = chunkPos.m_45604_();
        final int minBlockZ = chunkPos.m_45605_();
        final BlockColumn blockColumn = new BlockColumn() {
            @Override
            public BlockState getBlock(final int y) {
                return chunkAccess.m_8055_(columnPos.m_122178_(columnPos.m_123341_(), y, columnPos.m_123343_()));
            }

            @Override
            public void m_183639_(final int y, final BlockState state) {
                // The game's column writer skips heights outside the chunk's build range and marks
                // positions that get a fluid for post-processing; this stub passes every write
                // straight to the chunk.
                chunkAccess.m_6978_(columnPos.m_122178_(columnPos.m_123341_(), y, columnPos.m_123343_()), state, false);
            }
        };
        final SurfaceRules.Context context = new SurfaceRules.Context(this, randomState, chunkAccess, noiseChunk,
                biomeManager::getBiome, biomeRegistry, generationContext);
        final SurfaceRules.SurfaceRule rule = ruleSource.apply(context);
        final BlockPos.MutableBlockPos biomePos = new BlockPos.MutableBlockPos();
        for (int localX = 0; localX < 16; localX++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                final int blockX = minBlockX + localX;
                final int blockZ = minBlockZ + localZ;
                final int surfaceHeight = chunkAccess.getHeight(Heightmap.Types.WORLD_SURFACE_WG, localX, localZ) + 1;
                columnPos.m_122178_(blockX, surfaceHeight, blockZ);
                // The column's biome at its surface (at y 0 with the legacy random source); the stand-in
                // shapes no column by its biome, so the scan starts at the top block.
                final Holder<Biome> columnBiome =
                        biomeManager.getBiome(biomePos.m_122178_(blockX, useLegacyRandom ? 0 : surfaceHeight, blockZ));
                context.m_189569_(blockX, blockZ);
                final int scanTop = surfaceHeight - 1;
                int stoneDepthAbove = 0;
                int waterHeight = Integer.MIN_VALUE;
                int stoneDepthBoundary = Integer.MAX_VALUE;
                final int minBuildHeight = chunkAccess.getMinBuildHeight();
                for (int blockY = scanTop; blockY >= minBuildHeight; blockY--) {
                    final BlockState currentState = blockColumn.getBlock(blockY);
                    if (currentState.isAir()) {
                        stoneDepthAbove = 0;
                        waterHeight = Integer.MIN_VALUE;
                    } else if (currentState.isFluid()) {
                        if (waterHeight == Integer.MIN_VALUE) {
                            waterHeight = blockY + 1;
                        }
                    } else {
                        if (stoneDepthBoundary >= blockY) {
                            // With no air or fluid below, stoneDepthBelow reaches only to one
                            // below the build floor; the game uses a far lower sentinel height
                            // there, which gives a much larger depth.
                            stoneDepthBoundary = minBuildHeight - 1;
                            for (int belowY = blockY - 1; belowY >= minBuildHeight; belowY--) {
                                final BlockState below = blockColumn.getBlock(belowY);
                                if (below.isAir() || below.isFluid()) {
                                    stoneDepthBoundary = belowY;
                                    break;
                                }
                            }
                        }
                        stoneDepthAbove++;
                        final int stoneDepthBelow = blockY - stoneDepthBoundary;
                        context.m_189576_(stoneDepthAbove, stoneDepthBelow, waterHeight, blockX, blockY, blockZ);
                        if (currentState == this.defaultBlock) {
                            final BlockState surfaceState = rule.m_183550_(blockX, blockY, blockZ);
                            if (surfaceState != null) {
                                blockColumn.m_183639_(blockY, surfaceState);
                            }
                        }
                    }
                }
            }
        }
    }
}
