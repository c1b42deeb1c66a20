// Stand-in for Minecraft's DensityFunctions: the density function node types, as records so that
// equal graphs compare equal, each rebuilt children-first through a visitor.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Factories wrap each node as a new record, and evaluation walks the graph from the root. Leaves
 * give a constant, a clamped y gradient or a noise value, and Ap2 combines two children.
 * Rebuilding goes through the visitor, where the HolderHolder case swaps a registry reference for
 * a direct holder.
 */
public final class DensityFunctions {
    private DensityFunctions() {
    }

    public static DensityFunction m_208264_(final double value) {
        return new Constant(value);
    }

    /** fromValue at and below fromY, toValue at and above toY, linear between. */
    public static DensityFunction m_208266_(final int fromY, final int toY, final double fromValue, final double toValue) {
        return new YClampedGradient(fromY, toY, fromValue, toValue);
    }

    public static DensityFunction m_208293_(final DensityFunction a, final DensityFunction b) {
        return new Ap2(Op.ADD, a, b);
    }

    public static DensityFunction mul(final DensityFunction a, final DensityFunction b) {
        return new Ap2(Op.MUL, a, b);
    }

    public static DensityFunction m_208375_(final DensityFunction a, final DensityFunction b) {
        return new Ap2(Op.MIN, a, b);
    }

    public static DensityFunction m_208382_(final DensityFunction a, final DensityFunction b) {
        return new Ap2(Op.MAX, a, b);
    }

    /** A noise sampled at (x * xzScale, y * yScale, z * xzScale); zero until a RandomState seeds it. */
    public static DensityFunction noise(final Holder<NormalNoise.NoiseParameters> parameters, final double xzScale,
                                        final double yScale) {
        return new Noise(parameters, null, xzScale, yScale);
    }

    public record Constant(double value) implements DensityFunction {
        @Override
        public double m_207386_(final FunctionContext context) {
            return this.value;
        }

        @Override
        public DensityFunction m_207456_(final Visitor visitor) {
            return visitor.m_214017_(this);
        }
    }

    public record YClampedGradient(int fromY, int toY, double fromValue, double toValue) implements DensityFunction {
        @Override
        public double m_207386_(final FunctionContext context) {
            return Mth.m_144914_(context.m_207114_(), this.fromY, this.toY, this.fromValue, this.toValue);
        }

        @Override
        public DensityFunction m_207456_(final Visitor visitor) {
            return visitor.m_214017_(this);
        }
    }

    public enum Op {
        ADD, MUL, MIN, MAX
    }

    public record Ap2(Op op, DensityFunction a, DensityFunction b) implements DensityFunction {
        @Override
        public double m_207386_(final FunctionContext context) {
            // Both children are always evaluated. The game's Ap2 can skip the second child when
            // the first already decides the result, as with a zero under multiply.
            final double left = this.a.m_207386_(context);
            final double right = this.b.m_207386_(context);
            return switch (this.op) {
                case ADD -> left + right;
                case MUL -> left * right;
                case MIN -> Math.min(left, right);
                case MAX -> Math.max(left, right);
            };
        }

        @Override
        public DensityFunction m_207456_(final Visitor visitor) {
            return visitor.m_214017_(new Ap2(this.op, this.a.m_207456_(visitor), this.b.m_207456_(visitor)));
        }
    }

    public record Noise(Holder<NormalNoise.NoiseParameters> parameters, NormalNoise noise, double xzScale, double yScale)
            implements DensityFunction {
        @Override
        public double m_207386_(final FunctionContext context) {
            return this.noise == null ? 0.0D : this.noise.getValue(context.m_207115_() * this.xzScale,
                    context.m_207114_() * this.yScale, context.m_207113_() * this.xzScale);
        }

        @Override
        public DensityFunction m_207456_(final Visitor visitor) {
            return visitor.m_214017_(this);
        }
    }

    /** A reference to a registered density function; visiting rebuilds its value into a direct holder. */
    public record HolderHolder(Holder<DensityFunction> f_208636_) implements DensityFunction {
        @Override
        public double m_207386_(final FunctionContext context) {
            return this.f_208636_.m_203334_().m_207386_(context);
        }

        @Override
        public DensityFunction m_207456_(final Visitor visitor) {
            return visitor.m_214017_(new HolderHolder(Holder.m_205709_(this.f_208636_.m_203334_().m_207456_(visitor))));
        }
    }
}
