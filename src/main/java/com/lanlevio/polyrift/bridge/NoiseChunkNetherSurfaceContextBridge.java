/*
 * Setter and getter pair that stores a WorldGenerationContext for Nether surface work.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.levelgen.WorldGenerationContext;

public interface NoiseChunkNetherSurfaceContextBridge {

    void polyrift$setNetherSurfaceWorldGenerationContext(WorldGenerationContext context);

    WorldGenerationContext polyrift$getNetherSurfaceWorldGenerationContext();
}
