// Stand-in for Minecraft's ServerChunkCache: a level's chunk source, backed by its ChunkMap.
package net.minecraft.server.level;

import com.mojang.datafixers.DataFixer;

import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.entity.ChunkStatusUpdateListener;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;

public class ServerChunkCache extends ChunkSource {
    public final ChunkMap f_8325_;

    public ServerChunkCache(final ServerLevel level, final ChunkGenerator generator) {
        // Builds the ChunkMap from placeholder collaborators, with view distance 10 and sync false
        // fixed; Minecraft's ServerChunkCache receives storage, data fixer and distances from its
        // caller.
        this.f_8325_ = new ChunkMap(level, new LevelStorageSource.LevelStorageAccess(), new DataFixer() {
        }, new StructureTemplateManager(), Runnable::run, new BlockableEventLoop<>("Server"), this, generator,
                new ChunkProgressListener() {
                }, new ChunkStatusUpdateListener() {
                }, DimensionDataStorage::new, 10, false);
    }

    @Override
    public ChunkAccess getChunk(final int chunkX, final int chunkZ) {
        return this.f_8325_.getChunk(chunkX, chunkZ);
    }
}
