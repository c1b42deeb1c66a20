/*
 * After createNoiseChunk returns a non-null NoiseChunk for a chunk in the Level.f_46428_
 * dimension, links the nether shadow RandomState kept by the ChunkMap bridge onto the RandomState
 * passed in as overworldRandomState. The level is recovered from the StructureManager, and a null
 * at any step skips the link. The link is written again on every chunk creation that passes these
 * checks.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.ChunkMapNetherShadowBridge;
import com.lanlevio.polyrift.bridge.RandomStateNetherShadowBridge;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorNetherShadowAssociationMixin {

	/**
	 * Runs after createNoiseChunk returns, so the NoiseChunk already exists before the link is
	 * made.
	 */
	@Inject(
		method = "createNoiseChunk",
		at = @At("RETURN"),
		require = 1
	)
	private void polyrift$associateNetherShadowRandomState(
		ChunkAccess chunkAccess,
		StructureManager structureManager,
		Blender blender,
		RandomState overworldRandomState,
		CallbackInfoReturnable<NoiseChunk> cir
	) {
		// A null NoiseChunk means no generation pass follows, so no link is made.
		if (cir.getReturnValue() == null) {
			return;
		}

		ServerLevel serverLevel = polyrift$recoverServerLevel(structureManager);
		if (serverLevel == null || serverLevel.m_46472_() != Level.f_46428_) {
			return;
		}

		RandomState netherRandomState =
			((ChunkMapNetherShadowBridge) serverLevel.m_7726_().f_8325_).polyrift$getNetherShadowRandomState();
		if (netherRandomState == null) {
			return;
		}

		// The double cast through Object goes through RandomStateNetherShadowBridge on the
		// RandomState instance. Any code holding this RandomState can then reach the nether state
		// from it.
		RandomStateNetherShadowBridge association =
			(RandomStateNetherShadowBridge) (Object) overworldRandomState;
		association.polyrift$setNetherShadowRandomState(netherRandomState);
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
}
