// Stand-in for Minecraft's PlayerRespawnLogic: finds the block a player can stand on in a column.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class PlayerRespawnLogic {
    /**
     * Scans down from the column's top block: the first block with a collision shape is the floor
     * (the position above it is returned); reaching a fluid first, or the bottom, gives null.
     */
    public static BlockPos getOverworldRespawnPos(final ServerLevel level, final int x, final int z) {
        final int top = level.getChunk(x >> 4, z >> 4).getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15);
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = top; y >= level.getMinBuildHeight(); y--) {
            pos.m_122178_(x, y, z);
            final BlockState state = level.m_8055_(pos);
            if (state.isFluid()) {
                return null;
            }
            if (!state.m_60812_(level, pos).isEmpty()) {
                return pos.m_7494_();
            }
        }
        return null;
    }
}
