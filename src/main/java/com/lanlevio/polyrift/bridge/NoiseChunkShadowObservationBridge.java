/*
 * Captures a shadow density with its X, Y and Z block position, reads each part back through its
 * own getter, and adds an invoker returning an interpolated BlockState.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.block.state.BlockState;

public interface NoiseChunkShadowObservationBridge {

    void polyrift$captureShadowDensity(
            double shadowDensity,
            int blockX,
            int blockY,
            int blockZ
    );

    double polyrift$getLastShadowDensity();

    int polyrift$getLastShadowBlockX();

    int polyrift$getLastShadowBlockY();

    int polyrift$getLastShadowBlockZ();

    BlockState polyrift$invokeGetInterpolatedState();
}
