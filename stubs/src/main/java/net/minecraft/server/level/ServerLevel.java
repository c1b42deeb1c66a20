// Stand-in for Minecraft's ServerLevel: one dimension of a running world, with its chunk cache.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;

public class ServerLevel extends Level {
    private final long seed;
    private final DimensionType dimensionType;
    private final ServerChunkCache chunkSource;

    public ServerLevel(final ResourceKey<Level> dimension, final LevelStem stem, final long seed,
                       final RegistryAccess registryAccess) {
        super(dimension, registryAccess);
        this.seed = seed;
        this.dimensionType = stem.f_63975_().m_203334_();
        this.chunkSource = new ServerChunkCache(this, stem.f_63976_());
    }

    /**
     * Returns the seed given to the constructor, where Minecraft's ServerLevel reads it from the
     * server's world data.
     */
    public long m_7328_() {
        return this.seed;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return this.chunkSource;
    }

    @Override
    public int getMinBuildHeight() {
        return this.dimensionType.f_156647_();
    }

    @Override
    public int getHeight() {
        return this.dimensionType.f_156648_();
    }

    public ChunkAccess getChunk(final int chunkX, final int chunkZ) {
        return this.chunkSource.getChunk(chunkX, chunkZ);
    }

    @Override
    public BlockState m_8055_(final BlockPos pos) {
        // Reads the chunk for any position; Minecraft's Level returns void air outside the build
        // height without reading a chunk.
        return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_8055_(pos);
    }

    /** The biome at quart coordinates. */
    public Holder<Biome> m_203675_(final int quartX, final int quartY, final int quartZ) {
        return getChunk(quartX >> 2, quartZ >> 2).m_203495_(quartX, quartY, quartZ);
    }

    @Override
    public String toString() {
        return "ServerLevel[" + m_46472_().m_135782_() + "]";
    }
}
