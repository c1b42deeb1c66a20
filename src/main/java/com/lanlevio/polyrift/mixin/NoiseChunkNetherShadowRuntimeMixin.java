/*
 * Adds to each NoiseChunk two one-entry caches keyed by block position: one holds a density value,
 * the other only marks a position. Alongside them it keeps a reference to another NoiseChunk and a
 * BlockState. Each cache is filled by its setter and checked by its has...At query against exact
 * block coordinates. Its invalidate method drops it by clearing only the valid flag, leaving the
 * old value and coordinates in place. Replacing the shadow chunk resets both caches, so entries
 * never outlive the chunk they were computed against.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkNetherShadowRuntimeBridge;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Holds per-chunk state for the Nether shadow terrain on a {@link NoiseChunk}: the shadow noise chunk,
 * the last shadow density together with the block position it was sampled at, the block position whose
 * terrain is owned by the Nether, and the Nether default block. Setting the shadow noise chunk
 * invalidates the cached density and ownership; clearing it also clears the default block.
 */
@Mixin(NoiseChunk.class)
public abstract class NoiseChunkNetherShadowRuntimeMixin implements NoiseChunkNetherShadowRuntimeBridge {

    /**
     * Null until set; null is also the value that makes the setter below clear the default block.
     */
    @Unique
    private NoiseChunk polyrift$netherShadowNoiseChunk;

    @Unique
    private double polyrift$netherShadowDensity;

    @Unique
    private int polyrift$netherShadowBlockX;

    @Unique
    private int polyrift$netherShadowBlockY;

    @Unique
    private int polyrift$netherShadowBlockZ;

    /**
     * Guards the density fields: while false, the stored density and coordinates are stale and
     * must not be used.
     */
    @Unique
    private boolean polyrift$netherShadowDensityValid;

    @Unique
    private int polyrift$netherTerrainOwnershipBlockX;

    @Unique
    private int polyrift$netherTerrainOwnershipBlockY;

    @Unique
    private int polyrift$netherTerrainOwnershipBlockZ;

    /**
     * Same role as the density flag, for the ownership coordinates; ownership stores no value
     * beyond the position itself.
     */
    @Unique
    private boolean polyrift$netherTerrainOwnershipValid;

    @Unique
    private BlockState polyrift$netherDefaultBlock;

    @Override
    public void polyrift$setNetherShadowNoiseChunk(final NoiseChunk shadowNoiseChunk) {
        polyrift$netherShadowNoiseChunk = shadowNoiseChunk;
        // Both caches are dropped so that an entry computed against the previous shadow chunk
        // cannot match a later query at the same coordinates.
        polyrift$invalidateNetherShadowDensity();
        polyrift$invalidateNetherTerrainOwnership();
        // A non-null chunk keeps whatever default block was set before; only clearing the chunk
        // resets it.
        if (shadowNoiseChunk == null) {
            polyrift$netherDefaultBlock = null;
        }
    }

    @Override
    public NoiseChunk polyrift$getNetherShadowNoiseChunk() {
        return polyrift$netherShadowNoiseChunk;
    }

    @Override
    public void polyrift$setNetherShadowDensity(final double density, final int blockX, final int blockY, final int blockZ) {
        polyrift$netherShadowDensity = density;
        polyrift$netherShadowBlockX = blockX;
        polyrift$netherShadowBlockY = blockY;
        polyrift$netherShadowBlockZ = blockZ;
        // Set last, after the value and coordinates, marking the single entry as current; each new
        // call simply replaces the previous entry.
        polyrift$netherShadowDensityValid = true;
    }

    @Override
    public void polyrift$invalidateNetherShadowDensity() {
        polyrift$netherShadowDensityValid = false;
    }

    @Override
    public boolean polyrift$hasNetherShadowDensityAt(final int blockX, final int blockY, final int blockZ) {
        // True only for a valid entry whose three coordinates all match exactly, e.g. with an
        // entry at (3, 64, -2), a query at (3, 64, -2) gives true and one at (3, 65, -2) gives
        // false.
        return polyrift$netherShadowDensityValid
                && polyrift$netherShadowBlockX == blockX
                && polyrift$netherShadowBlockY == blockY
                && polyrift$netherShadowBlockZ == blockZ;
    }

    @Override
    public double polyrift$getNetherShadowDensity() {
        // Returns the stored value even when it has been invalidated or belongs to another
        // position, so check polyrift$hasNetherShadowDensityAt first.
        return polyrift$netherShadowDensity;
    }

    @Override
    public void polyrift$setNetherTerrainOwnership(final int blockX, final int blockY, final int blockZ) {
        polyrift$netherTerrainOwnershipBlockX = blockX;
        polyrift$netherTerrainOwnershipBlockY = blockY;
        polyrift$netherTerrainOwnershipBlockZ = blockZ;
        polyrift$netherTerrainOwnershipValid = true;
    }

    @Override
    public void polyrift$invalidateNetherTerrainOwnership() {
        polyrift$netherTerrainOwnershipValid = false;
    }

    @Override
    public boolean polyrift$hasNetherTerrainOwnershipAt(final int blockX, final int blockY, final int blockZ) {
        // Same exact-position rule as the density check; ownership at (3, 64, -2) does not extend
        // to any neighbouring block.
        return polyrift$netherTerrainOwnershipValid
                && polyrift$netherTerrainOwnershipBlockX == blockX
                && polyrift$netherTerrainOwnershipBlockY == blockY
                && polyrift$netherTerrainOwnershipBlockZ == blockZ;
    }

    @Override
    public void polyrift$setNetherDefaultBlock(final BlockState blockState) {
        polyrift$netherDefaultBlock = blockState;
    }

    @Override
    public BlockState polyrift$getNetherDefaultBlock() {
        return polyrift$netherDefaultBlock;
    }
}
