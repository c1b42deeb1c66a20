/*
 * Declares a single getter returning the End shadow RandomState.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.levelgen.RandomState;

public interface ChunkMapEndShadowBridge {

    RandomState polyrift$getEndShadowRandomState();
}
