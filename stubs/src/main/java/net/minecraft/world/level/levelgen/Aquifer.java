// Stand-in for Minecraft's Aquifer: what fills the places the density leaves empty. Only the game's
// disabled form (one global fluid picker, no local aquifers) is stood in.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public interface Aquifer {
    /** Null where the density is positive (the caller places the solid default block), else fluid or air. */
    BlockState m_207104_(DensityFunction.FunctionContext context, double density);

    static Aquifer createDisabled(final FluidPicker fluidPicker) {
        return (context, density) -> density > 0.0D
                ? null
                : fluidPicker.m_183538_(context.m_207115_(), context.m_207114_(), context.m_207113_())
                        .m_188405_(context.m_207114_());
    }

    interface FluidPicker {
        FluidStatus m_183538_(int x, int y, int z);
    }

    /** A fluid up to (not including) fluidLevel, air from there up. */
    record FluidStatus(int fluidLevel, BlockState fluidType) {
        public BlockState m_188405_(final int y) {
            return y < this.fluidLevel ? this.fluidType : Blocks.AIR.m_49966_();
        }
    }
}
