/*
 * Attaches one chunk reference to each NoiseChunk through the context bridge. Both probe redirects
 * read it, and they treat null, the value before the setter runs, as "no biome information".
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkContextBridge;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(NoiseChunk.class)
public abstract class NoiseChunkContextMixin implements NoiseChunkContextBridge {
    @Unique
    private ChunkAccess polyrift$chunkAccess;

    @Override
    public void polyrift$setChunkAccess(ChunkAccess chunkAccess) {
        polyrift$chunkAccess = chunkAccess;
    }

    @Override
    public ChunkAccess polyrift$getChunkAccess() {
        return polyrift$chunkAccess;
    }
}
