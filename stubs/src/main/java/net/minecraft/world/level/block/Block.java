// Stand-in for Minecraft's Block: an id with one block state (no properties here).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState;

    /**
     * Minecraft's Block takes Properties and gets its id from the registry instead.
     */
    public Block(final ResourceLocation id, final boolean solid, final boolean fluid) {
        this.id = id;
        this.defaultState = new BlockState(this, solid, fluid);
    }

    public ResourceLocation id() {
        return this.id;
    }

    public BlockState m_49966_() {
        return this.defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + this.id + "}";
    }
}
