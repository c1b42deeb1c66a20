/*
 * Setter and getter pair for the BlockState used as the End default block.
 */
package com.lanlevio.polyrift.bridge;

import net.minecraft.world.level.block.state.BlockState;

public interface NoiseChunkEndDefaultBlockBridge {

    void polyrift$setEndDefaultBlock(BlockState defaultBlock);

    BlockState polyrift$getEndDefaultBlock();
}
