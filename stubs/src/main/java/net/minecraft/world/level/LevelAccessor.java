// Stand-in for Minecraft's LevelAccessor: a level, or a region of one during generation.
package net.minecraft.world.level;

import net.minecraft.world.level.chunk.ChunkSource;

public interface LevelAccessor extends BlockGetter, LevelHeightAccessor {
    ChunkSource m_7726_();
}
