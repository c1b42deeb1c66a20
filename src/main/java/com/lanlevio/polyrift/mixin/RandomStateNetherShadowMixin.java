/*
 * Lets one RandomState hold a reference to another RandomState. The surface mixins read it to
 * decide whether Nether surface work runs; it stays null until set, and null turns that work off.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.RandomStateNetherShadowBridge;

import net.minecraft.world.level.levelgen.RandomState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Attaches the Nether shadow {@link RandomState} to a {@link RandomState}.
 */
@Mixin(RandomState.class)
public abstract class RandomStateNetherShadowMixin implements RandomStateNetherShadowBridge {

    @Unique
    private RandomState polyrift$netherShadowRandomState;

    @Override
    public void polyrift$setNetherShadowRandomState(final RandomState randomState) {
        polyrift$netherShadowRandomState = randomState;
    }

    @Override
    public RandomState polyrift$getNetherShadowRandomState() {
        return polyrift$netherShadowRandomState;
    }
}
