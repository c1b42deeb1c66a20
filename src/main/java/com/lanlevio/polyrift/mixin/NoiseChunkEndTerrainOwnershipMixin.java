/*
 * Remembers the single block position whose density was last taken from the End density field. The
 * final-density redirect sets it, and the aquifer redirect then queries it for the same block
 * within the same block-state evaluation. Only one position is held, so each set replaces the
 * previous one. Invalidation clears the flag and zeroes the coordinates. Without the flag, block
 * (0, 0, 0) would always appear owned after invalidation.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkEndTerrainOwnershipBridge;

import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Records which canonical End block owns the current NoiseChunk density decision. */
@Mixin(NoiseChunk.class)
public abstract class NoiseChunkEndTerrainOwnershipMixin implements NoiseChunkEndTerrainOwnershipBridge {
    @Unique
    private int polyrift$endTerrainOwnershipX;

    @Unique
    private int polyrift$endTerrainOwnershipY;

    @Unique
    private int polyrift$endTerrainOwnershipZ;

    @Unique
    private boolean polyrift$endTerrainOwnershipValid;

    @Override
    public void polyrift$setEndTerrainOwnership(int blockX, int blockY, int blockZ) {
        polyrift$endTerrainOwnershipX = blockX;
        polyrift$endTerrainOwnershipY = blockY;
        polyrift$endTerrainOwnershipZ = blockZ;
        polyrift$endTerrainOwnershipValid = true;
    }

    @Override
    public void polyrift$invalidateEndTerrainOwnership() {
        polyrift$endTerrainOwnershipValid = false;
        polyrift$endTerrainOwnershipX = 0;
        polyrift$endTerrainOwnershipY = 0;
        polyrift$endTerrainOwnershipZ = 0;
    }

    @Override
    public boolean polyrift$hasEndTerrainOwnershipAt(int blockX, int blockY, int blockZ) {
        // All three coordinates must match the last recorded set exactly; any other block, or any
        // block after invalidation, reports no ownership.
        return polyrift$endTerrainOwnershipValid
                && polyrift$endTerrainOwnershipX == blockX
                && polyrift$endTerrainOwnershipY == blockY
                && polyrift$endTerrainOwnershipZ == blockZ;
    }
}
