// Stand-in for Minecraft's DensityFunction: a value at each block position.
package net.minecraft.world.level.levelgen;

public interface DensityFunction {
    double m_207386_(FunctionContext context);

    /** Rebuilds this function bottom-up, handing each node to the visitor after its children. */
    DensityFunction m_207456_(Visitor visitor);

    interface FunctionContext {
        int m_207115_();

        int m_207114_();

        int m_207113_();
    }

    record SinglePointContext(int m_207115_, int m_207114_, int m_207113_) implements FunctionContext {
    }

    interface Visitor {
        DensityFunction m_214017_(DensityFunction function);
    }
}
