// Stand-in for Minecraft's ChunkSource: where a level's chunks come from.
package net.minecraft.world.level.chunk;

public abstract class ChunkSource implements LightChunkGetter {
    /** The chunk at these chunk coordinates, generated on first request. */
    public abstract ChunkAccess getChunk(int chunkX, int chunkZ);
}
