/*
 * Casting a SurfaceSystem to this mixin interface gives read access to its private defaultBlock
 * field, which the runtime mixin compares against a block's current state.
 */
package com.lanlevio.polyrift.mixin;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.SurfaceSystem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the default block of a {@link SurfaceSystem}.
 */
@Mixin(SurfaceSystem.class)
public interface SurfaceSystemDefaultBlockAccessor {

    @Accessor("defaultBlock")
    BlockState polyrift$getDefaultBlock();
}
