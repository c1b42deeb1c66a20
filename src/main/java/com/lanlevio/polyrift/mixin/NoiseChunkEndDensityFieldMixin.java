/*
 * Holds End density values for one 16 by 128 by 16 block column, anchored at a chunk's minimum X
 * and Z and at y 0. The final-density redirect calls hasEndDensityAt first and only then
 * getEndDensity, which throws for any position outside the column. Setting an array of the wrong
 * length, or null, clears the field instead of installing it. The array is kept by reference, so
 * later writes to it by the caller show up in lookups.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkEndDensityFieldBridge;

import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Stores and validates the selected vanilla End density field for a NoiseChunk. */
@Mixin(NoiseChunk.class)
public abstract class NoiseChunkEndDensityFieldMixin implements NoiseChunkEndDensityFieldBridge {
    @Unique
    private static final int POLYRIFT$END_FIELD_WIDTH = 16;

    @Unique
    private static final int POLYRIFT$END_FIELD_HEIGHT = 128;

    @Unique
    private static final int POLYRIFT$END_FIELD_DEPTH = 16;

    /**
     * 16 * 128 * 16 = 32768 entries, one per block in the column.
     */
    @Unique
    private static final int POLYRIFT$END_FIELD_SIZE =
            POLYRIFT$END_FIELD_WIDTH * POLYRIFT$END_FIELD_HEIGHT * POLYRIFT$END_FIELD_DEPTH;

    @Unique
    private double[] polyrift$endDensityField;

    @Unique
    private int polyrift$endDensityChunkMinX;

    @Unique
    private int polyrift$endDensityChunkMinZ;

    @Unique
    private boolean polyrift$endDensityFieldValid;

    @Override
    public void polyrift$setEndDensityField(double[] densityField, int chunkMinX, int chunkMinZ) {
        // A rejected array also drops any field installed earlier, so lookups report no density
        // rather than stale values.
        if (densityField == null || densityField.length != POLYRIFT$END_FIELD_SIZE) {
            polyrift$clearEndDensityField();
            return;
        }

        polyrift$endDensityField = densityField;
        polyrift$endDensityChunkMinX = chunkMinX;
        polyrift$endDensityChunkMinZ = chunkMinZ;
        polyrift$endDensityFieldValid = true;
    }

    @Override
    public void polyrift$clearEndDensityField() {
        polyrift$endDensityField = null;
        polyrift$endDensityChunkMinX = 0;
        polyrift$endDensityChunkMinZ = 0;
        polyrift$endDensityFieldValid = false;
    }

    @Override
    public boolean polyrift$hasEndDensityAt(int blockX, int blockY, int blockZ) {
        if (!polyrift$endDensityFieldValid || polyrift$endDensityField == null) {
            return false;
        }

        // Y is not offset: the field always covers y 0 to 127, whatever the chunk's own vertical
        // range.
        if (blockY < 0 || blockY >= POLYRIFT$END_FIELD_HEIGHT) {
            return false;
        }

        // Local offsets from the chunk minimum; blocks in a neighbouring chunk give values outside
        // 0 to 15 and are rejected.
        int localX = blockX - polyrift$endDensityChunkMinX;
        int localZ = blockZ - polyrift$endDensityChunkMinZ;

        return localX >= 0
                && localX < POLYRIFT$END_FIELD_WIDTH
                && localZ >= 0
                && localZ < POLYRIFT$END_FIELD_DEPTH;
    }

    @Override
    public double polyrift$getEndDensity(int blockX, int blockY, int blockZ) {
        if (!polyrift$hasEndDensityAt(blockX, blockY, blockZ)) {
            throw new IllegalStateException(
                    "PolyRift End density requested outside the installed field: "
                            + "("
                            + blockX
                            + ", "
                            + blockY
                            + ", "
                            + blockZ
                            + ")"
            );
        }

        int localX = blockX - polyrift$endDensityChunkMinX;
        int localZ = blockZ - polyrift$endDensityChunkMinZ;
        // Layout is y-major, then x, then z: y 2, localX 3, localZ 5 gives (2*16+3)*16+5 = 565,
        // and the last cell (127, 15, 15) gives 32767.
        int index = ((blockY * POLYRIFT$END_FIELD_WIDTH) + localX) * POLYRIFT$END_FIELD_DEPTH + localZ;

        return polyrift$endDensityField[index];
    }
}
