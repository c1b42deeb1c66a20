// Stand-in for Minecraft's LightChunkGetter: what the light engine reads chunks from; no lighting here.
package net.minecraft.world.level.chunk;

public interface LightChunkGetter {
}
