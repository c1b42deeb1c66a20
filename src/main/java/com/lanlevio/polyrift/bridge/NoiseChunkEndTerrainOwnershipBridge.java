package com.lanlevio.polyrift.bridge;

/**
 * Ownership is set from chunk coordinates but queried by block position.
 */
public interface NoiseChunkEndTerrainOwnershipBridge {

    void polyrift$setEndTerrainOwnership(int minimumChunkX, int populationChunkX, int chunkZ);

    void polyrift$invalidateEndTerrainOwnership();

    boolean polyrift$hasEndTerrainOwnershipAt(int blockX, int blockY, int blockZ);
}
