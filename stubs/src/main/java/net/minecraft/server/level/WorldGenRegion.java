// Stand-in for Minecraft's WorldGenRegion: the view of a level that a chunk's generation steps get;
// here it reaches only the chunk being generated.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;

public class WorldGenRegion implements LevelAccessor {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(final ServerLevel level, final ChunkAccess center) {
        this.level = level;
        this.center = center;
    }

    public ServerLevel m_6018_() {
        return this.level;
    }

    public ChunkAccess center() {
        return this.center;
    }

    @Override
    public ChunkSource m_7726_() {
        return this.level.m_7726_();
    }

    @Override
    public BlockState m_8055_(final BlockPos pos) {
        return this.center.m_8055_(pos);
    }

    @Override
    public int getHeight() {
        return this.level.getHeight();
    }

    @Override
    public int getMinBuildHeight() {
        return this.level.getMinBuildHeight();
    }
}
