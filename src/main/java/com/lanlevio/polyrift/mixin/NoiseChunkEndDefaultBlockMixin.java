/*
 * Stores one BlockState per NoiseChunk behind the default-block bridge. The getter returns
 * whatever was last set, or null before any set, and the value is never checked here.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkEndDefaultBlockBridge;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/** Carries the canonical End default block state for a NoiseChunk. */
@Mixin(NoiseChunk.class)
public abstract class NoiseChunkEndDefaultBlockMixin implements NoiseChunkEndDefaultBlockBridge {
    @Unique
    private BlockState polyrift$endDefaultBlock;

    @Override
    public void polyrift$setEndDefaultBlock(BlockState defaultBlock) {
        polyrift$endDefaultBlock = defaultBlock;
    }

    @Override
    public BlockState polyrift$getEndDefaultBlock() {
        return polyrift$endDefaultBlock;
    }
}
