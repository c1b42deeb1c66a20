// Stand-in for Minecraft's NoiseBasedChunkGenerator: terrain from a noise settings' router (noise
// step, cell by cell through a NoiseChunk) and its surface rules (surface step).
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

/**
 * Fills a chunk with terrain in two steps: the noise step takes blocks from the settings' router
 * and a NoiseChunk, and the surface step runs the settings' surface rule over them. Both steps
 * share the chunk's one NoiseChunk. This codec handles only JSON ops, while the game's record
 * codec works with any DynamicOps.
 */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private static final Codec<Holder<NoiseGeneratorSettings>> SETTINGS_CODEC = Registry.holderByNameCodec(Registries.f_256932_);

    /** {"biome_source": {...}, "settings": noise settings id} */
    public static final Codec<NoiseBasedChunkGenerator> CODEC = new Codec<>() {
        @Override
        public DataResult<NoiseBasedChunkGenerator> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
            if (input == null || !input.isJsonObject()) {
                return DataResult.error(() -> "Not a noise generator: " + input);
            }
            final JsonObject object = input.getAsJsonObject();
            return BiomeSource.CODEC.parse(ops, object.get("biome_source")).flatMap(source ->
                    SETTINGS_CODEC.parse(ops, object.get("settings")).map(settings -> new NoiseBasedChunkGenerator(source, settings)));
        }

        @Override
        public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final NoiseBasedChunkGenerator generator) {
            return BiomeSource.CODEC.encodeStart(ops, generator.m_62218_()).flatMap(source ->
                    SETTINGS_CODEC.encodeStart(ops, generator.settings).map(settings -> {
                        final JsonObject object = new JsonObject();
                        object.add("biome_source", source);
                        object.add("settings", settings);
                        return object;
                    }));
        }
    };

    private final Holder<NoiseGeneratorSettings> settings;
    private final Aquifer.FluidPicker globalFluidPicker;

    public NoiseBasedChunkGenerator(final BiomeSource biomeSource, final Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
        final Aquifer.FluidStatus sea = new Aquifer.FluidStatus(settings.m_203334_().f_64444_(), settings.m_203334_().f_64441_());
        // Every position gets the sea fluid up to sea level. The game's picker also returns lava
        // below the lower of y -54 and sea level.
        this.globalFluidPicker = (x, y, z) -> sea;
    }

    @Override
    protected Codec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    public Holder<NoiseGeneratorSettings> m_224341_() {
        return this.settings;
    }

    @Override
    public int getSeaLevel() {
        return this.settings.m_203334_().f_64444_();
    }

    @Override
    public int getMinY() {
        return this.settings.m_203334_().f_64439_().f_158688_();
    }

    @Override
    public int getGenDepth() {
        return this.settings.m_203334_().f_64439_().f_64508_();
    }

    @Override
    public BlockState[] getBaseColumn(final int x, final int z, final LevelHeightAccessor heights, final RandomState randomState) {
        final NoiseGeneratorSettings noiseSettings = this.settings.m_203334_();
        final WorldGenerationContext range = new WorldGenerationContext(this, heights);
        final BlockState[] column = new BlockState[heights.getHeight()];
        for (int i = 0; i < column.length; i++) {
            final int y = heights.getMinBuildHeight() + i;
            // Each block's density comes from the final density at that exact block, with no cell
            // interpolation and no structure beardifier. The game fills the column through a
            // NoiseChunk, which interpolates between cell corners.
            final double density = y < range.getMinGenY() || y >= range.getMinGenY() + range.getGenDepth() ? -1.0D
                    : randomState.router().f_209391_().m_207386_(new DensityFunction.SinglePointContext(x, y, z));
            column[i] = density > 0.0D ? noiseSettings.f_64440_() : this.globalFluidPicker.m_183538_(x, y, z).m_188405_(y);
        }
        return column;
    }

    /**
     * Runs at once and returns the chunk itself. The game's version takes an executor and returns
     * a future.
     */
    @Override
    public ChunkAccess fillFromNoise(final Blender blender, final RandomState randomState,
                                     final StructureManager structureManager, final ChunkAccess chunk) {
        final NoiseSettings noise = this.settings.m_203334_().f_64439_();
        final int minY = Math.max(noise.f_158688_(), chunk.getMinBuildHeight());
        final int maxY = Math.min(noise.f_158688_() + noise.f_64508_(), chunk.getMaxBuildHeight());
        final int cellHeight = noise.m_189212_();
        final int minCellY = Math.floorDiv(minY, cellHeight);
        final int cellCountY = Math.floorDiv(maxY - minY, cellHeight);
        return cellCountY <= 0 ? chunk : doFill(blender, structureManager, randomState, chunk, minCellY, cellCountY);
    }

    private ChunkAccess doFill(final Blender blender, final StructureManager structureManager, final RandomState randomState,
                               final ChunkAccess chunk, final int minCellY, final int cellCountY) {
        final NoiseChunk noiseChunk = chunk.m_223012_(
                access -> this.createNoiseChunk(access, structureManager, blender, randomState));
        final NoiseSettings noise = this.settings.m_203334_().f_64439_();
        final int cellWidth = noise.m_189213_();
        final int cellHeight = noise.m_189212_();
        final int cellCountXZ = 16 / cellWidth;
        final ChunkPos chunkPos = chunk.m_7697_();
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        noiseChunk.m_188791_();
        for (int cellX = 0; cellX < cellCountXZ; cellX++) {
            noiseChunk.m_188749_(cellX);
            for (int cellZ = 0; cellZ < cellCountXZ; cellZ++) {
                for (int cellY = cellCountY - 1; cellY >= 0; cellY--) {
                    noiseChunk.m_188810_(cellY, cellZ);
                    for (int inCellY = cellHeight - 1; inCellY >= 0; inCellY--) {
                        final int y = (minCellY + cellY) * cellHeight + inCellY;
                        noiseChunk.m_209191_(y, (double) inCellY / cellHeight);
                        for (int inCellX = 0; inCellX < cellWidth; inCellX++) {
                            final int x = chunkPos.m_45604_() + cellX * cellWidth + inCellX;
                            noiseChunk.m_209230_(x, (double) inCellX / cellWidth);
                            for (int inCellZ = 0; inCellZ < cellWidth; inCellZ++) {
                                final int z = chunkPos.m_45605_() + cellZ * cellWidth + inCellZ;
                                noiseChunk.m_209241_(z, (double) inCellZ / cellWidth);
                                BlockState state = noiseChunk.m_209247_();
                                if (state == null) {
                                    state = this.settings.m_203334_().f_64440_();
                                }
                                // Only the block state is written. The game's fill also updates
                                // the chunk's heightmaps, marks aquifer fluids for post-processing
                                // and records light-emitting blocks.
                                if (!state.isAir()) {
                                    chunk.m_6978_(pos.m_122178_(x, y, z), state, false);
                                }
                            }
                        }
                    }
                }
            }
            noiseChunk.m_188804_();
        }
        noiseChunk.m_209248_();
        return chunk;
    }

    private NoiseChunk createNoiseChunk(final ChunkAccess chunk, final StructureManager structureManager,
                                        final Blender blender, final RandomState randomState) {
        return NoiseChunk.m_224352_(chunk, randomState, Beardifier.forStructuresInChunk(structureManager, chunk.m_7697_()),
                this.settings.m_203334_(), this.globalFluidPicker, blender);
    }

    @Override
    public void buildSurface(final WorldGenRegion region, final StructureManager structureManager,
                             final RandomState randomState, final ChunkAccess chunk) {
        // Biomes come only from this chunk's stored cells, clamped at its edges, and the blender
        // is empty. The game instead passes the region's biome manager, which reaches neighbouring
        // chunks, and a blender for the region.
        buildSurface(chunk, new WorldGenerationContext(this, region), randomState, structureManager,
                new BiomeManager(chunk::m_203495_), region.m_6018_().m_9598_().m_175515_(Registries.f_256952_),
                Blender.m_190153_());
    }

    private void buildSurface(final ChunkAccess chunk, final WorldGenerationContext context, final RandomState randomState,
                              final StructureManager structureManager, final BiomeManager biomeManager,
                              final Registry<Biome> biomes, final Blender blender) {
        final NoiseGeneratorSettings noiseSettings = this.settings.m_203334_();
        final NoiseChunk noiseChunk = chunk.m_223012_(
                access -> this.createNoiseChunk(access, structureManager, blender, randomState));
        randomState.m_224580_().buildSurface(randomState, biomeManager, biomes, noiseSettings.f_209354_(), context, chunk,
                noiseChunk, noiseSettings.f_188871_());
    }
}
