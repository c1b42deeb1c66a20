/*
 * Keeps one End fluid picker per NoiseChunk. The aquifer redirect reads it and throws if it is
 * still null when an End branch needs it; nothing here checks the value.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkEndFluidBridge;

import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Carries the canonical End fluid picker for a NoiseChunk. */
@Mixin(NoiseChunk.class)
public abstract class NoiseChunkEndFluidMixin implements NoiseChunkEndFluidBridge {
    @Unique
    private Aquifer.FluidPicker polyrift$endFluidPicker;

    @Override
    public void polyrift$setEndFluidPicker(Aquifer.FluidPicker fluidPicker) {
        polyrift$endFluidPicker = fluidPicker;
    }

    @Override
    public Aquifer.FluidPicker polyrift$getEndFluidPicker() {
        return polyrift$endFluidPicker;
    }
}
