/*
 * Setter and getter pair that stores an Aquifer.FluidPicker for End terrain.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.levelgen.Aquifer;

public interface NoiseChunkEndFluidBridge {

    void polyrift$setEndFluidPicker(Aquifer.FluidPicker fluidPicker);

    Aquifer.FluidPicker polyrift$getEndFluidPicker();
}
