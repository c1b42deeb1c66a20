/*
 * Makes SurfaceRules.Context implement the bridge. This lets the surface mixins read its biome
 * lookup and attach a second context and rule to it, for use later in the same buildSurface pass.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.SurfaceRulesContextNetherSurfaceBridge;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the private {@code biomeGetter} field of {@code SurfaceRules.Context} and stores the Nether
 * surface context and rule alongside it, both held as {@link Object}.
 */
@Mixin(targets = "net.minecraft.world.level.levelgen.SurfaceRules$Context")
public abstract class SurfaceRulesContextNetherSurfaceMixin implements SurfaceRulesContextNetherSurfaceBridge {

    /**
     * Both fields are typed as Object, so callers cast them back themselves; both are null until
     * set.
     */
    @Unique
    private Object polyrift$netherSurfaceContext;

    @Unique
    private Object polyrift$netherSurfaceRule;

    @Override
    @Accessor("biomeGetter")
    public abstract Function<BlockPos, Holder<Biome>> polyrift$getBiomeGetter();

    /**
     * Both values are always replaced together; a null in either makes the runtime injection skip
     * all Nether work for this context.
     */
    @Override
    public void polyrift$setNetherSurfaceContext(final Object context, final Object rule) {
        polyrift$netherSurfaceContext = context;
        polyrift$netherSurfaceRule = rule;
    }

    @Override
    public Object polyrift$getNetherSurfaceContext() {
        return polyrift$netherSurfaceContext;
    }

    @Override
    public Object polyrift$getNetherSurfaceRule() {
        return polyrift$netherSurfaceRule;
    }
}
