/*
 * Takes a density array anchored at a chunk's minimum X and Z, can clear it, and answers presence
 * and value queries per block position.
 */
package com.lanlevio.polyrift.bridge;

public interface NoiseChunkEndDensityFieldBridge {

    void polyrift$setEndDensityField(double[] densityField, int chunkMinX, int chunkMinZ);

    void polyrift$clearEndDensityField();

    boolean polyrift$hasEndDensityAt(int blockX, int blockY, int blockZ);

    double polyrift$getEndDensity(int blockX, int blockY, int blockZ);
}
