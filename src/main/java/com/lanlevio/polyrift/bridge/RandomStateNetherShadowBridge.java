/*
 * Setter and getter pair that attaches a Nether shadow RandomState to an object.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.levelgen.RandomState;

public interface RandomStateNetherShadowBridge {

    void polyrift$setNetherShadowRandomState(RandomState randomState);

    RandomState polyrift$getNetherShadowRandomState();
}
