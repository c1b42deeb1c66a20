/*
 * Stores a Nether surface context and surface rule typed only as Object, so users must cast them,
 * and exposes a function from BlockPos to a biome holder.
 */
package com.lanlevio.polyrift.bridge;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public interface SurfaceRulesContextNetherSurfaceBridge {

    void polyrift$setNetherSurfaceContext(Object context, Object surfaceRule);

    Object polyrift$getNetherSurfaceContext();

    Object polyrift$getNetherSurfaceRule();

    Function<BlockPos, Holder<Biome>> polyrift$getBiomeGetter();
}
