// Stand-in for Minecraft's BlockState: one state per block; solid blocks collide as a full cube.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final boolean solid;
    private final boolean fluid;

    public BlockState(final Block block, final boolean solid, final boolean fluid) {
        this.block = block;
        this.solid = solid;
        this.fluid = fluid;
    }

    public Block getBlock() {
        return this.block;
    }

    public boolean m_60713_(final Block other) {
        return this.block == other;
    }

    public VoxelShape m_60812_(final BlockGetter level, final BlockPos pos) {
        // Every solid state collides as a full cube here; Minecraft asks the block for its own
        // shape, which can be partial.
        return this.solid ? Shapes.block() : Shapes.m_83040_();
    }

    public boolean isAir() {
        return !this.solid && !this.fluid;
    }

    public boolean isFluid() {
        return this.fluid;
    }

    @Override
    public String toString() {
        return this.block.id().toString();
    }
}
