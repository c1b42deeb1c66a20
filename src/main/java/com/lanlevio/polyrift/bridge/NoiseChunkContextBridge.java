/*
 * Setter and getter pair that stores a ChunkAccess and reads it back.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.chunk.ChunkAccess;

public interface NoiseChunkContextBridge {

    void polyrift$setChunkAccess(ChunkAccess chunkAccess);

    ChunkAccess polyrift$getChunkAccess();
}
