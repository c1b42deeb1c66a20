/*
 * Declares a single getter returning the Nether shadow RandomState.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.levelgen.RandomState;

public interface ChunkMapNetherShadowBridge {

    RandomState polyrift$getNetherShadowRandomState();
}
