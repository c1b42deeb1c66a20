package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkShadowObservationBridge;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Records on the {@link NoiseChunk} the most recently captured shadow density and the block position
 * it belongs to (the density is {@code NaN} until the first capture), and exposes the chunk's
 * interpolated {@link BlockState} method.
 */
@Mixin(NoiseChunk.class)
public abstract class NoiseChunkShadowObservationMixin implements NoiseChunkShadowObservationBridge {

    /**
     * NaN marks that nothing has been captured yet. Test it with Double.isNaN, since NaN never
     * equals itself.
     */
    @Unique
    private double polyrift$lastShadowDensity = Double.NaN;

    /**
     * The coordinates stay 0 until the first capture and only mean something once the density is
     * no longer NaN.
     */
    @Unique
    private int polyrift$lastShadowBlockX;

    @Unique
    private int polyrift$lastShadowBlockY;

    @Unique
    private int polyrift$lastShadowBlockZ;

    /**
     * Shadowed from NoiseChunk so that polyrift$invokeGetInterpolatedState can call it.
     */
    @Shadow
    protected abstract BlockState m_209247_();

    @Override
    public void polyrift$captureShadowDensity(final double density, final int blockX, final int blockY, final int blockZ) {
        polyrift$lastShadowDensity = density;
        polyrift$lastShadowBlockX = blockX;
        polyrift$lastShadowBlockY = blockY;
        polyrift$lastShadowBlockZ = blockZ;
    }

    @Override
    public double polyrift$getLastShadowDensity() {
        return polyrift$lastShadowDensity;
    }

    @Override
    public int polyrift$getLastShadowBlockX() {
        return polyrift$lastShadowBlockX;
    }

    @Override
    public int polyrift$getLastShadowBlockY() {
        return polyrift$lastShadowBlockY;
    }

    @Override
    public int polyrift$getLastShadowBlockZ() {
        return polyrift$lastShadowBlockZ;
    }

    @Override
    public BlockState polyrift$invokeGetInterpolatedState() {
        return m_209247_();
    }
}
