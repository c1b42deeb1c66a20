package com.lanlevio.polyrift.bridge;

/**
 * Ownership is set and queried by block position.
 */
public interface NoiseChunkEndTerrainOwnershipBridge {

    void polyrift$setEndTerrainOwnership(int blockX, int blockY, int blockZ);

    void polyrift$invalidateEndTerrainOwnership();

    boolean polyrift$hasEndTerrainOwnershipAt(int blockX, int blockY, int blockZ);
}
