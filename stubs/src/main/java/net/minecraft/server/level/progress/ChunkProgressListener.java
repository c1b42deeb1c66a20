// Stand-in for Minecraft's ChunkProgressListener: told about chunk generation progress; nothing listens here.
package net.minecraft.server.level.progress;

public interface ChunkProgressListener {
}
