/*
 * Lets a NoiseChunk carry one WorldGenerationContext that one part of the code sets and another
 * reads back. It is null until set, and each set replaces the previous value.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkNetherSurfaceContextBridge;

import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Stores on the {@link NoiseChunk} the {@link WorldGenerationContext} used to build the separate
 * Nether surface-rule context for that chunk.
 */
@Mixin(NoiseChunk.class)
public abstract class NoiseChunkNetherSurfaceContextMixin implements NoiseChunkNetherSurfaceContextBridge {

    @Unique
    private WorldGenerationContext polyrift$netherSurfaceWorldGenerationContext;

    @Override
    public void polyrift$setNetherSurfaceWorldGenerationContext(final WorldGenerationContext context) {
        // The caller's object is stored as is, with no copy, so later changes to that context are
        // visible through the getter.
        polyrift$netherSurfaceWorldGenerationContext = context;
    }

    @Override
    public WorldGenerationContext polyrift$getNetherSurfaceWorldGenerationContext() {
        return polyrift$netherSurfaceWorldGenerationContext;
    }
}
