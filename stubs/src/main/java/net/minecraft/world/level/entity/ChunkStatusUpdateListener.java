// Stand-in for Minecraft's ChunkStatusUpdateListener: told when a chunk's status changes; nothing listens here.
package net.minecraft.world.level.entity;

public interface ChunkStatusUpdateListener {
}
