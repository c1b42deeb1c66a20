/*
 * When a ChunkMap is built for the level whose key is Level.f_46428_, this gives a
 * PolyRiftBiomeSource the level's m_7328_() value through associateWorldSeed. It runs once, at the
 * end of the ChunkMap constructor, using the generator passed to that constructor. ChunkMaps for
 * other levels, and generators with any other kind of biome source, are left alone. require = 1
 * makes the mixin fail to apply if the constructor can't be matched, so a changed signature shows
 * up at load time.
 */
package com.lanlevio.polyrift.mixin;

import com.mojang.datafixers.DataFixer;
import com.lanlevio.polyrift.worldgen.PolyRiftBiomeSource;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.entity.ChunkStatusUpdateListener;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkMap.class)
public abstract class ChunkMapBiomeSourceSeedMixin {

	@Inject(
			method = "<init>",
			at = @At("RETURN"),
			require = 1
	)
	private void polyrift$associateBiomeSourceWorldSeed(
			ServerLevel level,
			LevelStorageSource.LevelStorageAccess storageAccess,
			DataFixer dataFixer,
			StructureTemplateManager structureTemplateManager,
			Executor executor,
			BlockableEventLoop<Runnable> mainThreadExecutor,
			LightChunkGetter lightChunkGetter,
			ChunkGenerator chunkGenerator,
			ChunkProgressListener progressListener,
			ChunkStatusUpdateListener chunkStatusUpdateListener,
			Supplier<DimensionDataStorage> dimensionDataStorage,
			int viewDistance,
			boolean sync,
			CallbackInfo ci
	) {
		// Comparing by reference relies on the level key being the shared constant instance.
		if (level.m_46472_() != Level.f_46428_) {
			return;
		}

		// The instanceof pattern both checks and casts, so a generator that uses any other biome
		// source passes through untouched.
		BiomeSource biomeSource = chunkGenerator.m_62218_();

		if (biomeSource instanceof PolyRiftBiomeSource polyRiftBiomeSource) {
			polyRiftBiomeSource.associateWorldSeed(level.m_7328_());
		}
	}
}
