// Stand-in for Minecraft's ChunkMap: holds a level's chunks and generates each on first request, in
// the game's order of steps (structure starts, biomes, noise, surface), one chunk at a time.
package net.minecraft.server.level;

import com.mojang.datafixers.DataFixer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.entity.ChunkStatusUpdateListener;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.structures.NetherFossilStructure;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;

public class ChunkMap {
    private static final ResourceKey<Biome> NETHER_FOSSIL_BIOME = Biomes.key("soul_sand_valley");

    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final StructureTemplateManager structureTemplateManager;
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();

    /**
     * Only the level, the generator and the template manager are used; storage, data fixer,
     * executors, listeners, data storage, view distance and sync are ignored.
     */
    public ChunkMap(final ServerLevel level, final LevelStorageSource.LevelStorageAccess storageAccess,
                    final DataFixer dataFixer, final StructureTemplateManager structureTemplateManager,
                    final Executor executor, final BlockableEventLoop<Runnable> mainThreadExecutor,
                    final LightChunkGetter lightChunkGetter, final ChunkGenerator generator,
                    final ChunkProgressListener progressListener, final ChunkStatusUpdateListener statusListener,
                    final Supplier<DimensionDataStorage> dataStorage, final int viewDistance, final boolean sync) {
        this.level = level;
        this.generator = generator;
        this.structureTemplateManager = structureTemplateManager;
        this.randomState = generator instanceof NoiseBasedChunkGenerator noise
                ? RandomState.m_255302_(noise.m_224341_().m_203334_(),
                        level.m_9598_().m_255025_(Registries.f_256865_), level.m_7328_())
                : null;
    }

    public ChunkGenerator generator() {
        return this.generator;
    }

    public RandomState randomState() {
        return this.randomState;
    }

    /**
     * Unlike the game, chunks here are built synchronously on the calling thread and are never
     * saved or unloaded.
     */
    public ChunkAccess getChunk(final int chunkX, final int chunkZ) {
        final ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        ChunkAccess chunk = this.chunks.get(pos);
        if (chunk == null) {
            chunk = generate(pos);
            this.chunks.put(pos, chunk);
        }
        return chunk;
    }

    /**
     * Only structure starts, biomes, noise and surface run; the game's later steps, such as
     * carvers, features and light, are not run.
     */
    private ChunkAccess generate(final ChunkPos pos) {
        final ChunkAccess chunk = new ChunkAccess(pos, this.level);
        final WorldGenRegion region = new WorldGenRegion(this.level, chunk);
        final StructureManager structureManager = new StructureManager(region);
        createStructures(chunk);
        chunk.fillBiomesFromNoise(this.generator.m_62218_(), this.randomState.sampler());
        this.generator.fillFromNoise(Blender.m_190153_(), this.randomState, structureManager, chunk);
        this.generator.buildSurface(region, structureManager, this.randomState, chunk);
        return chunk;
    }

    /** The structure-starts step; the only structure stood in is the nether fossil of soul sand valleys. */
    private void createStructures(final ChunkAccess chunk) {
        final ChunkPos pos = chunk.m_7697_();
        // Whether a structure starts here depends only on the biome sampled at the chunk centre at
        // sea level, not on structure set placement as in the game.
        final Holder<Biome> biome = this.generator.m_62218_().m_203407_(QuartPos.m_175400_(pos.m_45604_() + 8),
                QuartPos.m_175400_(this.generator.getSeaLevel()), QuartPos.m_175400_(pos.m_45605_() + 8),
                this.randomState.sampler());
        if (biome.m_203543_().orElse(null) == NETHER_FOSSIL_BIOME) {
            final Structure.GenerationContext context = new Structure.GenerationContext(this.level.m_9598_(),
                    this.generator, this.generator.m_62218_(), this.randomState, this.structureTemplateManager,
                    this.level.m_7328_(), pos, this.level);
            chunk.netherFossilPoint = new NetherFossilStructure().findGenerationPoint(context).orElse(null);
        }
    }
}
