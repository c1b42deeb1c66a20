/*
 * Gives each ChunkMap an extra RandomState built from the NoiseGeneratorSettings entry
 * NoiseGeneratorSettings.f_64434_, and exposes it through ChunkMapNetherShadowBridge. The state is
 * created once, when the ChunkMap constructor returns, and only for the level whose key is
 * Level.f_46428_. It is seeded with that level's m_7328_() value. For every other level the field
 * is left null, so any code reading it through the bridge has to check for null before using it.
 */
package com.lanlevio.polyrift.mixin;

import com.mojang.datafixers.DataFixer;
import com.lanlevio.polyrift.bridge.ChunkMapNetherShadowBridge;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LightChunkGetter;
import net.minecraft.world.level.entity.ChunkStatusUpdateListener;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkMap.class)
public abstract class ChunkMapNetherShadowMixin implements ChunkMapNetherShadowBridge {

	@Unique
	private RandomState polyrift$netherShadowRandomState;

	@Inject(
			method = "<init>",
			at = @At("RETURN"),
			require = 1
	)
	private void polyrift$createNetherShadowRandomState(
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
		// The early return leaves the field null, so only one level gets this RandomState.
		if (level.m_46472_() != Level.f_46428_) {
			return;
		}

		RegistryAccess registryAccess = level.m_9598_();

		Registry<NoiseGeneratorSettings> noiseSettingsRegistry =
				registryAccess.m_175515_(Registries.f_256932_);

		// Looking the settings up by key in the level's registry means that datapack changes to
		// that entry are picked up.
		NoiseGeneratorSettings netherSettings =
				noiseSettingsRegistry.m_123013_(NoiseGeneratorSettings.f_64434_);

		// The RandomState is built from these settings, the lookup for Registries.f_256865_ from
		// the same registry access, and the level's m_7328_() value. The result is kept for the
		// life of this ChunkMap.
		this.polyrift$netherShadowRandomState = RandomState.m_255302_(
				netherSettings,
				registryAccess.m_255025_(Registries.f_256865_),
				level.m_7328_()
		);
	}

	/**
	 * Returns null for ChunkMaps of other levels, and before the constructor hook has run.
	 */
	@Override
	public RandomState polyrift$getNetherShadowRandomState() {
		return this.polyrift$netherShadowRandomState;
	}
}
