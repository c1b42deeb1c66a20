/*
 * Runs at the end of NoiseBasedChunkGenerator.createNoiseChunk and, only for chunks whose
 * recovered ServerLevel key is Level.f_46428_, attaches to the returned NoiseChunk a
 * WorldGenerationContext built from the generator of the stem registered under LevelStem.f_63972_.
 * The level comes from the StructureManager argument through an accessor mixin, and the context
 * reaches the chunk through NoiseChunkNetherSurfaceContextBridge.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkNetherSurfaceContextBridge;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorNetherSurfaceContextMixin {
    /**
     * require = 1 makes Mixin fail at load if createNoiseChunk cannot be matched, rather than
     * silently skipping the hook.
     */
    @Inject(method = "createNoiseChunk", at = @At("RETURN"), require = 1)
    private void polyrift$attachCanonicalNetherSurfaceContext(
        final ChunkAccess chunkAccess,
        final StructureManager structureManager,
        final Blender blender,
        final RandomState randomState,
        final CallbackInfoReturnable<NoiseChunk> cir
    ) {
        final NoiseChunk noiseChunk = cir.getReturnValue();
        // There is nothing to attach to when the target returned null.
        if (noiseChunk == null) {
            return;
        }

        final ServerLevel serverLevel = polyrift$recoverServerLevel(structureManager);
        // Any other level, or a StructureManager whose level does not resolve to a ServerLevel,
        // leaves the chunk untouched; the key test is an identity comparison.
        if (serverLevel == null || serverLevel.m_46472_() != Level.f_46428_) {
            return;
        }

        final RegistryAccess registryAccess = serverLevel.m_9598_();
        final Registry<LevelStem> levelStemRegistry = registryAccess.m_175515_(Registries.f_256862_);
        final LevelStem netherStem = levelStemRegistry.m_123013_(LevelStem.f_63972_);
        final ChunkGenerator netherGenerator = netherStem.f_63976_();
        // The context pairs netherStem's generator, not the generator running this method, with
        // the chunk being generated; the cast on the next line needs NoiseChunk to implement the
        // bridge at runtime or it throws ClassCastException.
        final WorldGenerationContext netherContext = new WorldGenerationContext(netherGenerator, chunkAccess);
        ((NoiseChunkNetherSurfaceContextBridge) noiseChunk).polyrift$setNetherSurfaceWorldGenerationContext(netherContext);
    }

    @Unique
    private static ServerLevel polyrift$recoverServerLevel(final StructureManager structureManager) {
        // A WorldGenRegion is unwrapped with m_6018_(), a ServerLevel is returned as is, and
        // anything else, including null, yields null.
        final LevelAccessor levelAccessor = ((StructureManagerLevelAccessorMixin) structureManager).polyrift$getLevel();
        if (levelAccessor instanceof WorldGenRegion worldGenRegion) {
            return worldGenRegion.m_6018_();
        }
        if (levelAccessor instanceof ServerLevel serverLevel) {
            return serverLevel;
        }
        return null;
    }
}
