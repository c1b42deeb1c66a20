/*
 * Intercepts the NoiseChunk lookup in NoiseBasedChunkGenerator.doFill and, when the level's key is
 * Level.f_46428_, attaches a 16 by 128 by 16 density field sampled from a throwaway NoiseChunk
 * built from End settings, a random state from the ChunkMap bridge, an empty beardifier and a
 * constant fluid picker. The redirect always returns the real NoiseChunk; the field, default block
 * and fluid picker reach it only through bridge interfaces it is cast to. Any failure while
 * building is caught, clears the field and is logged, and doFill carries on with the real chunk.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.PolyRiftMod;
import com.lanlevio.polyrift.bridge.ChunkMapEndShadowBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndDefaultBlockBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndDensityFieldBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndFluidBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkShadowObservationBridge;
import com.lanlevio.polyrift.worldgen.PolyRiftBeardifierCompatibility;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Produces a canonical End density field for Overworld chunks.
 *
 * <p>Neither this class nor {@link NoiseChunkShadowObservationBridge} calls
 * the final density function directly; each sample is taken through the
 * shadow {@link NoiseChunk}'s own interpolated-state evaluation.
 *
 * <p>The throwaway {@code shadowNoiseChunk} is created and released inside
 * {@link #polyrift$buildAndInstallEndDensityField}'s {@code try/finally}.
 * The production {@link NoiseChunk} belongs to the chunk generation
 * underway; this mixin neither creates nor closes it.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorEndDensityFieldProducerMixin {

    /**
     * The field covers the chunk's full 16 by 16 footprint over 128 heights, so SIZE is 16 × 128 ×
     * 16 = 32768 doubles; HEIGHT must equal the End settings' height, which the build checks.
     */
    @Unique private static final int POLYRIFT$END_FIELD_WIDTH = 16;
    @Unique private static final int POLYRIFT$END_FIELD_HEIGHT = 128;
    @Unique private static final int POLYRIFT$END_FIELD_DEPTH = 16;
    @Unique private static final int POLYRIFT$END_FIELD_SIZE =
            POLYRIFT$END_FIELD_WIDTH * POLYRIFT$END_FIELD_HEIGHT * POLYRIFT$END_FIELD_DEPTH;

    /**
     * The redirect receives the redirected call's receiver and argument followed by doFill's own
     * parameters; require = 1 makes mixin application fail if this call site is not redirected.
     */
    @Redirect(
            method = "doFill",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/chunk/ChunkAccess;getOrCreateNoiseChunk(Ljava/util/function/Function;)Lnet/minecraft/world/level/levelgen/NoiseChunk;"
            ),
            require = 1
    )
    private NoiseChunk polyrift$produceEndDensityField(
            ChunkAccess chunkAccess,
            Function<ChunkAccess, NoiseChunk> noiseChunkFactory,
            Blender blender,
            StructureManager structureManager,
            RandomState overworldRandomState,
            ChunkAccess doFillChunkAccess,
            int minCellY,
            int cellCountY) {
        // The real NoiseChunk is fetched first, so every return path, including the early one,
        // hands doFill the instance it would have used anyway.
        NoiseChunk realNoiseChunk = chunkAccess.m_223012_(noiseChunkFactory);
        // This check runs before the try, so a mismatch propagates out of doFill instead of being
        // logged.
        if (chunkAccess != doFillChunkAccess) {
            throw new IllegalStateException(
                    "PolyRift End density producer received mismatched ChunkAccess instances."
            );
        }
        ServerLevel serverLevel = polyrift$recoverServerLevel(structureManager);
        // A null level, from a StructureManager backed by neither a WorldGenRegion nor a
        // ServerLevel, or any other level key leaves the chunk untouched.
        if (serverLevel == null || serverLevel.m_46472_() != Level.f_46428_) {
            return realNoiseChunk;
        }

        NoiseChunkEndDensityFieldBridge fieldBridge = (NoiseChunkEndDensityFieldBridge) realNoiseChunk;
        // Discard whatever a prior attempt on this same NoiseChunk instance
        // left behind before a new attempt begins.
        fieldBridge.polyrift$clearEndDensityField();
        try {
            polyrift$buildAndInstallEndDensityField(serverLevel, chunkAccess, realNoiseChunk, fieldBridge);
        } catch (Throwable throwable) {
            // Vanilla Overworld generation proceeds unchanged; the buffer is
            // cleared so no partial state survives the failed attempt.
            fieldBridge.polyrift$clearEndDensityField();
            PolyRiftMod.LOGGER.error(
                    "[PolyRift][END_DENSITY_FIELD] Production failed for chunk={}. "
                            + "End density authority cleared; vanilla Overworld generation continues.",
                    chunkAccess.m_7697_(),
                    throwable
            );
        }
        return realNoiseChunk;
    }

    @Unique
    private static void polyrift$buildAndInstallEndDensityField(
            ServerLevel serverLevel,
            ChunkAccess chunkAccess,
            NoiseChunk realNoiseChunk,
            NoiseChunkEndDensityFieldBridge fieldBridge) {
        RegistryAccess registryAccess = serverLevel.m_9598_();
        Registry<NoiseGeneratorSettings> noiseSettingsRegistry =
                registryAccess.m_175515_(Registries.f_256932_);
        NoiseGeneratorSettings endSettings = noiseSettingsRegistry.m_123013_(NoiseGeneratorSettings.f_64435_);

        ((NoiseChunkEndDefaultBlockBridge) realNoiseChunk).polyrift$setEndDefaultBlock(endSettings.f_64440_());
        ((NoiseChunkEndFluidBridge) realNoiseChunk).polyrift$setEndFluidPicker(
                polyrift$createObservationFluidPicker(endSettings)
        );

        ChunkMap chunkMap = serverLevel.m_7726_().f_8325_;
        RandomState endRandomState =
                ((ChunkMapEndShadowBridge) chunkMap).polyrift$getEndShadowRandomState();
        // Without a random state from the ChunkMap bridge no sampling is possible, so the build
        // aborts into the caller's catch.
        if (endRandomState == null) {
            throw new IllegalStateException(
                    "PolyRift canonical End RandomState is unavailable for Overworld ChunkMap."
            );
        }

        NoiseSettings noiseSettings = endSettings.f_64439_();
        // The layout maps block Y straight to the field's Y index, so a minY other than 0 or a
        // height other than 128 would misplace or overflow entries and is rejected.
        if (noiseSettings.f_158688_() != 0 || noiseSettings.f_64508_() != POLYRIFT$END_FIELD_HEIGHT) {
            throw new IllegalStateException(
                    "Unexpected canonical End density frame: minY=" + noiseSettings.f_158688_()
                            + " height=" + noiseSettings.f_64508_()
            );
        }
        int cellWidth = noiseSettings.m_189213_();
        int cellHeight = noiseSettings.m_189212_();
        // Cell sizes must tile the field exactly: for example a cellWidth of 4 gives 16 / 4 = 4
        // cells per horizontal axis and a cellHeight of 8 gives 128 / 8 = 16 vertical cells, while
        // a non-dividing size would leave edge blocks unsampled.
        if (cellWidth <= 0
                || cellHeight <= 0
                || POLYRIFT$END_FIELD_WIDTH % cellWidth != 0
                || POLYRIFT$END_FIELD_HEIGHT % cellHeight != 0) {
            throw new IllegalStateException(
                    "Invalid canonical End interpolation lattice: cellWidth=" + cellWidth
                            + " cellHeight=" + cellHeight
            );
        }
        int cellCountXZ = POLYRIFT$END_FIELD_WIDTH / cellWidth;
        int cellCountY = Math.floorDiv(noiseSettings.f_64508_(), cellHeight);
        // With minY checked to be 0 this is 0, so blockY below runs from cellCountY × cellHeight −
        // 1 = 127 down to 0.
        int cellNoiseMinY = Math.floorDiv(noiseSettings.f_158688_(), cellHeight);
        int chunkMinX = chunkAccess.m_7697_().m_45604_();
        int chunkMinZ = chunkAccess.m_7697_().m_45605_();

        Beardifier zeroBeardifier = polyrift$createZeroBeardifier();
        Aquifer.FluidPicker observationFluidPicker = polyrift$createObservationFluidPicker(endSettings);
        // The shadow chunk shares the ChunkAccess but is never installed on it; it exists only to
        // be stepped through and sampled.
        NoiseChunk shadowNoiseChunk = NoiseChunk.m_224352_(
                chunkAccess,
                endRandomState,
                zeroBeardifier,
                endSettings,
                observationFluidPicker,
                Blender.m_190153_()
        );
        // Guards against the factory handing back the production instance, whose interpolation
        // state the stepping calls below would then disturb.
        if (shadowNoiseChunk == realNoiseChunk) {
            throw new IllegalStateException(
                    "PolyRift End shadow unexpectedly equals the real production NoiseChunk."
            );
        }

        NoiseChunkShadowObservationBridge observation =
                (NoiseChunkShadowObservationBridge) shadowNoiseChunk;
        double[] densityField = new double[POLYRIFT$END_FIELD_SIZE];
        int capturedCount = 0;
        boolean interpolationStarted = false;
        try {
            // interpolationStarted becomes true only after this first call returns, so the closing
            // m_209248_ in finally runs only on a shadow chunk whose interpolation began.
            shadowNoiseChunk.m_188791_();
            interpolationStarted = true;

            // Each x cell is advanced with m_188749_ and closed with m_188804_, each (y, z) cell
            // is selected with m_188810_ with y descending, and inside a cell Y, X and Z are set
            // in that order with their fraction of the cell, e.g. inCellX 3 of a 4-wide cell gives
            // 0.75.
            for (int xCell = 0; xCell < cellCountXZ; xCell++) {
                shadowNoiseChunk.m_188749_(xCell);
                for (int zCell = 0; zCell < cellCountXZ; zCell++) {
                    for (int yCell = cellCountY - 1; yCell >= 0; yCell--) {
                        shadowNoiseChunk.m_188810_(yCell, zCell);
                        for (int inCellY = cellHeight - 1; inCellY >= 0; inCellY--) {
                            int blockY = (cellNoiseMinY + yCell) * cellHeight + inCellY;
                            double yFraction = (double) inCellY / cellHeight;
                            shadowNoiseChunk.m_209191_(blockY, yFraction);

                            for (int inCellX = 0; inCellX < cellWidth; inCellX++) {
                                int blockX = chunkMinX + xCell * cellWidth + inCellX;
                                double xFraction = (double) inCellX / cellWidth;
                                shadowNoiseChunk.m_209230_(blockX, xFraction);

                                for (int inCellZ = 0; inCellZ < cellWidth; inCellZ++) {
                                    int blockZ = chunkMinZ + zCell * cellWidth + inCellZ;
                                    double zFraction = (double) inCellZ / cellWidth;
                                    shadowNoiseChunk.m_209241_(blockZ, zFraction);

                                    // The bridge evaluates the shadow chunk's interpolated state
                                    // and records both the density and the block it used;
                                    // comparing that block with the loop's own means a density is
                                    // never stored under the wrong position.
                                    observation.polyrift$invokeGetInterpolatedState();
                                    double density = observation.polyrift$getLastShadowDensity();
                                    int observedX = observation.polyrift$getLastShadowBlockX();
                                    int observedY = observation.polyrift$getLastShadowBlockY();
                                    int observedZ = observation.polyrift$getLastShadowBlockZ();
                                    if (observedX != blockX
                                            || observedY != blockY
                                            || observedZ != blockZ) {
                                        throw new IllegalStateException(
                                                "End density field observation coordinate mismatch. expected=("
                                                        + blockX + "," + blockY + "," + blockZ
                                                        + ") observed=("
                                                        + observedX + "," + observedY + "," + observedZ + ")"
                                        );
                                    }

                                    int localX = blockX - chunkMinX;
                                    int localZ = blockZ - chunkMinZ;
                                    // Layout is Y-major, then X, then Z: blockY 64, localX 3,
                                    // localZ 5 gives (64 × 16 + 3) × 16 + 5 = 16437, and blockY
                                    // 127 with localX and localZ 15 gives the last index 32767.
                                    int index =
                                            (blockY * POLYRIFT$END_FIELD_WIDTH + localX)
                                                    * POLYRIFT$END_FIELD_DEPTH
                                                    + localZ;
                                    if (index < 0 || index >= densityField.length) {
                                        throw new IllegalStateException(
                                                "End density field index out of bounds: index="
                                                        + index + " coordinate=("
                                                        + blockX + "," + blockY + "," + blockZ + ")"
                                        );
                                    }
                                    densityField[index] = density;
                                    capturedCount++;
                                }
                            }
                        }
                    }
                }
                shadowNoiseChunk.m_188804_();
            }
        } finally {
            if (interpolationStarted) {
                shadowNoiseChunk.m_209248_();
            }
        }

        // A complete pass writes (cellCountXZ × cellWidth)² × cellCountY × cellHeight = 16 × 16 ×
        // 128 = 32768 entries; any shortfall rejects the field before it is installed.
        if (capturedCount != POLYRIFT$END_FIELD_SIZE) {
            throw new IllegalStateException(
                    "Incomplete End density field. captured="
                            + capturedCount + " expected=" + POLYRIFT$END_FIELD_SIZE
            );
        }

        fieldBridge.polyrift$setEndDensityField(densityField, chunkMinX, chunkMinZ);

        // Spot-checks the chunk's centre column at heights 32, 64 and 96 through hasEndDensityAt;
        // a failure clears the field and throws, and the caller's catch clears and logs again.
        int sampleX = chunkMinX + 8;
        int sampleZ = chunkMinZ + 8;
        if (!fieldBridge.polyrift$hasEndDensityAt(sampleX, 32, sampleZ)
                || !fieldBridge.polyrift$hasEndDensityAt(sampleX, 64, sampleZ)
                || !fieldBridge.polyrift$hasEndDensityAt(sampleX, 96, sampleZ)) {
            fieldBridge.polyrift$clearEndDensityField();
            throw new IllegalStateException(
                    "Installed End density field failed coordinate authority verification."
            );
        }
    }

    /**
     * Recovers the {@link ServerLevel} behind a {@code StructureManager},
     * whether it is backed by a {@link WorldGenRegion} or directly by a
     * {@link ServerLevel}; returns {@code null} otherwise.
     */
    @Unique
    private static ServerLevel polyrift$recoverServerLevel(StructureManager structureManager) {
        LevelAccessor levelAccessor =
                ((StructureManagerLevelAccessorMixin) structureManager).polyrift$getLevel();
        // A WorldGenRegion yields its level through m_6018_(); a ServerLevel is returned as it is.
        if (levelAccessor instanceof WorldGenRegion worldGenRegion) {
            return worldGenRegion.m_6018_();
        }
        if (levelAccessor instanceof ServerLevel serverLevel) {
            return serverLevel;
        }
        return null;
    }

    @Unique
    private static Beardifier polyrift$createZeroBeardifier() {
        // Built from empty piece and junction iterators, so the beardifier holds no structures,
        // then passed through PolyRiftBeardifierCompatibility before use.
        ObjectListIterator emptyPieces = ObjectArrayList.of().iterator();
        ObjectListIterator emptyJunctions = ObjectArrayList.of().iterator();
        return PolyRiftBeardifierCompatibility.initializeZeroStructureBeardifier(
                new Beardifier(emptyPieces, emptyJunctions)
        );
    }

    @Unique
    private static Aquifer.FluidPicker polyrift$createObservationFluidPicker(NoiseGeneratorSettings endSettings) {
        // A single FluidStatus built from endSettings' f_64444_ and f_64441_ is returned for every
        // position, so the picker never varies with x, y or z.
        Aquifer.FluidStatus defaultFluid = new Aquifer.FluidStatus(
                endSettings.f_64444_(),
                endSettings.f_64441_()
        );
        return (x, y, z) -> defaultFluid;
    }
}
