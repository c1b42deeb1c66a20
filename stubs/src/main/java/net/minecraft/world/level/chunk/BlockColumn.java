// Stand-in for Minecraft's BlockColumn: one x/z column of a chunk, read and written by y.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.state.BlockState;

public interface BlockColumn {
    BlockState getBlock(int y);

    void m_183639_(int y, BlockState state);
}
