/*
 * Runs a second NoiseChunk, built from the nether RandomState and settings, in step with the real
 * NoiseChunk that doFill drives for chunks of the Level.f_46428_ dimension. At creation, the
 * shadow and the nether default block are attached to the real chunk through
 * NoiseChunkNetherShadowRuntimeBridge. Each doFill redirect then calls the vanilla method on the
 * real chunk and repeats it on the shadow, so both move through cells, slices and Y, X, Z
 * positions in the same order. The shadow covers only physical Y 0 to 127, and at each Z step its
 * density is stored on the real chunk when it sampled the same block. getInterpolatedState falls
 * back to nether or End default blocks where ownership is claimed, and stopInterpolation detaches
 * the shadow.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.ChunkMapNetherShadowBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndDefaultBlockBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkEndTerrainOwnershipBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkNetherShadowRuntimeBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkShadowObservationBridge;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorNetherShadowRuntimeMixin {

	/**
	 * If the returned chunk, the level or the nether RandomState is missing, the real chunk gets
	 * no shadow. Every mirrored call below then finds null and does only the vanilla work.
	 */
	@Inject(
		method = "createNoiseChunk",
		at = @At("RETURN"),
		require = 1
	)
	private void polyrift$attachNetherShadowAtCreation(
		ChunkAccess chunkAccess,
		StructureManager structureManager,
		Blender blender,
		RandomState overworldRandomState,
		CallbackInfoReturnable<NoiseChunk> cir
	) {
		NoiseChunk realNoiseChunk = cir.getReturnValue();
		if (realNoiseChunk == null) {
			return;
		}
		ServerLevel serverLevel = polyrift$recoverServerLevel(structureManager);
		if (serverLevel == null || serverLevel.m_46472_() != Level.f_46428_) {
			return;
		}

		RandomState netherRandomState = ((ChunkMapNetherShadowBridge) serverLevel.m_7726_().f_8325_)
			.polyrift$getNetherShadowRandomState();
		if (netherRandomState == null) {
			return;
		}

		RegistryAccess registryAccess = serverLevel.m_9598_();
		Registry<NoiseGeneratorSettings> noiseSettingsRegistry =
			registryAccess.m_175515_(Registries.f_256932_);
		NoiseGeneratorSettings netherSettings =
			noiseSettingsRegistry.m_123013_(NoiseGeneratorSettings.f_64434_);

		// Parallel nether noise chunk, stepped alongside the real one during doFill
		Beardifier zeroBeardifier = polyrift$createZeroBeardifier();
		// The shadow is used only for density, so structures contribute nothing through an empty
		// Beardifier and fluids come from one fixed status.
		Aquifer.FluidPicker densityOnlyFluidPicker = polyrift$createDensityOnlyFluidPicker(netherSettings);
		// Built over the same chunkAccess as the real chunk, so both cover the same horizontal
		// area.
		NoiseChunk shadowNoiseChunk = NoiseChunk.m_224352_(
			chunkAccess,
			netherRandomState,
			zeroBeardifier,
			netherSettings,
			densityOnlyFluidPicker,
			Blender.m_190153_()
		);

		// State is stored on the real chunk because the doFill redirects receive only the real
		// chunk and must reach the shadow from it.
		NoiseChunkNetherShadowRuntimeBridge runtime = (NoiseChunkNetherShadowRuntimeBridge) realNoiseChunk;
		runtime.polyrift$setNetherShadowNoiseChunk(shadowNoiseChunk);
		runtime.polyrift$setNetherDefaultBlock(netherSettings.f_64440_());
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;initializeForFirstCellX()V"
		),
		require = 1
	)
	private void polyrift$initializeNetherShadow(NoiseChunk realNoiseChunk) {
		realNoiseChunk.m_188791_();
		NoiseChunk shadowNoiseChunk = polyrift$getShadow(realNoiseChunk);
		if (shadowNoiseChunk != null) {
			shadowNoiseChunk.m_188791_();
		}
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;advanceCellX(I)V"
		),
		require = 1
	)
	private void polyrift$advanceNetherShadowCellX(NoiseChunk realNoiseChunk, int xCell) {
		realNoiseChunk.m_188749_(xCell);
		NoiseChunk shadowNoiseChunk = polyrift$getShadow(realNoiseChunk);
		if (shadowNoiseChunk != null) {
			shadowNoiseChunk.m_188749_(xCell);
		}
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;selectCellYZ(II)V"
		),
		require = 1
	)
	private void polyrift$selectNetherShadowCellYZ(
		NoiseChunk realNoiseChunk,
		int yCell,
		int zCell,
		Blender blender,
		StructureManager structureManager,
		RandomState overworldRandomState,
		ChunkAccess chunkAccess,
		int minCellY,
		int cellCountY
	) {
		realNoiseChunk.m_188810_(yCell, zCell);

		NoiseChunkNetherShadowRuntimeBridge runtime = (NoiseChunkNetherShadowRuntimeBridge) realNoiseChunk;
		// Density is cleared before any early return, so a value from the previous cell cannot be
		// read for this one.
		runtime.polyrift$invalidateNetherShadowDensity();

		NoiseChunk shadowNoiseChunk = runtime.polyrift$getNetherShadowNoiseChunk();
		if (shadowNoiseChunk == null) {
			return;
		}

		// The shadow only covers the physical band 0..127
		int physicalCellStartY = (minCellY + yCell) * 8;
		// Cells starting outside 0 to 127 are not selected on the shadow, which keeps its
		// previously selected cell.
		if (physicalCellStartY < 0 || physicalCellStartY >= 128) {
			return;
		}

		// The start is a multiple of 8, so this equals minCellY + yCell. For example, minCellY -8
		// and yCell 10 give start Y 16, and the shadow selects cell 2: an absolute index rather
		// than the relative yCell.
		int netherCellY = Math.floorDiv(physicalCellStartY, 8);
		shadowNoiseChunk.m_188810_(netherCellY, zCell);
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;updateForY(ID)V"
		),
		require = 1
	)
	private void polyrift$updateNetherShadowY(NoiseChunk realNoiseChunk, int blockY, double yFraction) {
		realNoiseChunk.m_209191_(blockY, yFraction);
		NoiseChunk shadowNoiseChunk = polyrift$getShadow(realNoiseChunk);
		// Y updates outside the band are skipped, matching the cells that are never selected
		// there.
		if (shadowNoiseChunk == null || blockY < 0 || blockY >= 128) {
			return;
		}

		// The fraction is recomputed from an 8-block cell instead of reusing the real yFraction.
		// For example, blockY 21 gives 5 / 8 = 0.625.
		double netherYFraction = Math.floorMod(blockY, 8) / 8.0D;
		shadowNoiseChunk.m_209191_(blockY, netherYFraction);
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;updateForX(ID)V"
		),
		require = 1
	)
	private void polyrift$updateNetherShadowX(NoiseChunk realNoiseChunk, int blockX, double xFraction) {
		realNoiseChunk.m_209230_(blockX, xFraction);
		NoiseChunk shadowNoiseChunk = polyrift$getShadow(realNoiseChunk);
		if (shadowNoiseChunk != null) {
			shadowNoiseChunk.m_209230_(blockX, xFraction);
		}
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;updateForZ(ID)V"
		),
		require = 1
	)
	private void polyrift$updateNetherShadowZAndCaptureDensity(
		NoiseChunk realNoiseChunk,
		int blockZ,
		double zFraction
	) {
		realNoiseChunk.m_209241_(blockZ, zFraction);
		NoiseChunkNetherShadowRuntimeBridge runtime = (NoiseChunkNetherShadowRuntimeBridge) realNoiseChunk;
		runtime.polyrift$invalidateNetherShadowDensity();
		runtime.polyrift$invalidateNetherTerrainOwnership();
		((NoiseChunkEndTerrainOwnershipBridge) realNoiseChunk).polyrift$invalidateEndTerrainOwnership();

		NoiseChunk shadowNoiseChunk = runtime.polyrift$getNetherShadowNoiseChunk();
		if (shadowNoiseChunk == null) {
			return;
		}

		int blockX = realNoiseChunk.m_207115_();
		int blockY = realNoiseChunk.m_207114_();
		int realBlockZ = realNoiseChunk.m_207113_();
		// The shadow is sampled only inside the band, and only when the real chunk's own Z matches
		// the argument passed in.
		if (blockY < 0 || blockY >= 128 || realBlockZ != blockZ) {
			return;
		}

		shadowNoiseChunk.m_209241_(blockZ, zFraction);
		NoiseChunkShadowObservationBridge observation =
			(NoiseChunkShadowObservationBridge) shadowNoiseChunk;
		// Called only for its side effect: the observation bridge records the density and
		// coordinates of the sample, and the returned state is discarded.
		observation.polyrift$invokeGetInterpolatedState();
		int observedX = observation.polyrift$getLastShadowBlockX();
		int observedY = observation.polyrift$getLastShadowBlockY();
		int observedZ = observation.polyrift$getLastShadowBlockZ();
		// Only record the density if the shadow sampled exactly this block
		if (observedX != blockX || observedY != blockY || observedZ != blockZ) {
			return;
		}

		// Stored together with the block coordinates it belongs to.
		runtime.polyrift$setNetherShadowDensity(
			observation.polyrift$getLastShadowDensity(),
			blockX,
			blockY,
			blockZ
		);
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;getInterpolatedState()Lnet/minecraft/world/level/block/state/BlockState;"
		),
		require = 1
	)
	private BlockState polyrift$applyNetherDefaultSolidMaterial(NoiseChunk realNoiseChunk) {
		BlockState vanillaState =
			((NoiseChunkShadowObservationBridge) realNoiseChunk).polyrift$invokeGetInterpolatedState();
		if (vanillaState != null) {
			return vanillaState;
		}

		NoiseChunkNetherShadowRuntimeBridge runtime = (NoiseChunkNetherShadowRuntimeBridge) realNoiseChunk;
		int blockX = realNoiseChunk.m_207115_();
		int blockY = realNoiseChunk.m_207114_();
		int blockZ = realNoiseChunk.m_207113_();
		// Nether ownership is checked before End ownership, so the nether default block wins where
		// both claim the block. A null default block falls through to the next check.
		if (runtime.polyrift$hasNetherTerrainOwnershipAt(blockX, blockY, blockZ)) {
			BlockState netherDefaultBlock = runtime.polyrift$getNetherDefaultBlock();
			if (netherDefaultBlock != null) {
				return netherDefaultBlock;
			}
		}

		NoiseChunkEndTerrainOwnershipBridge endOwnership = (NoiseChunkEndTerrainOwnershipBridge) realNoiseChunk;
		if (endOwnership.polyrift$hasEndTerrainOwnershipAt(blockX, blockY, blockZ)) {
			BlockState endDefaultBlock = ((NoiseChunkEndDefaultBlockBridge) realNoiseChunk).polyrift$getEndDefaultBlock();
			if (endDefaultBlock != null) {
				return endDefaultBlock;
			}
		}

		// With no usable claim, null is returned to doFill just as vanilla produced it.
		return null;
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;swapSlices()V"
		),
		require = 1
	)
	private void polyrift$swapNetherShadowSlices(NoiseChunk realNoiseChunk) {
		realNoiseChunk.m_188804_();
		NoiseChunk shadowNoiseChunk = polyrift$getShadow(realNoiseChunk);
		if (shadowNoiseChunk != null) {
			shadowNoiseChunk.m_188804_();
		}
	}

	@Redirect(
		method = "doFill",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/level/levelgen/NoiseChunk;stopInterpolation()V"
		),
		require = 1
	)
	private void polyrift$stopNetherShadowInterpolation(NoiseChunk realNoiseChunk) {
		// After both chunks stop, the density is cleared and the shadow is detached. The real
		// chunk then holds no shadow, and any later mirrored call does only the vanilla work.
		realNoiseChunk.m_209248_();
		NoiseChunkNetherShadowRuntimeBridge runtime = (NoiseChunkNetherShadowRuntimeBridge) realNoiseChunk;
		NoiseChunk shadowNoiseChunk = runtime.polyrift$getNetherShadowNoiseChunk();
		if (shadowNoiseChunk != null) {
			shadowNoiseChunk.m_209248_();
		}
		runtime.polyrift$invalidateNetherShadowDensity();
		runtime.polyrift$setNetherShadowNoiseChunk(null);
	}

	@Unique
	private static NoiseChunk polyrift$getShadow(NoiseChunk realNoiseChunk) {
		return ((NoiseChunkNetherShadowRuntimeBridge) realNoiseChunk).polyrift$getNetherShadowNoiseChunk();
	}

	@Unique
	private static ServerLevel polyrift$recoverServerLevel(StructureManager structureManager) {
		LevelAccessor levelAccessor =
			((StructureManagerLevelAccessorMixin) structureManager).polyrift$getLevel();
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
		ObjectListIterator emptyPieces = ObjectArrayList.of().iterator();
		ObjectListIterator emptyJunctions = ObjectArrayList.of().iterator();
		return new Beardifier(emptyPieces, emptyJunctions);
	}

	@Unique
	private static Aquifer.FluidPicker polyrift$createDensityOnlyFluidPicker(NoiseGeneratorSettings netherSettings) {
		Aquifer.FluidStatus defaultFluid =
			new Aquifer.FluidStatus(netherSettings.f_64444_(), netherSettings.f_64441_());
		return (x, y, z) -> defaultFluid;
	}
}
