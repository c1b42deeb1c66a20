// Stand-in for Minecraft's Climate: the six climate values sampled from the noise router.
package net.minecraft.world.level.biome;

import net.minecraft.core.QuartPos;
import net.minecraft.world.level.levelgen.DensityFunction;

public final class Climate {
    private Climate() {
    }

    /** Climate values are stored as longs, scaled by 10000 as the game quantizes them. */
    public static long quantizeCoord(final double value) {
        return (long) (value * 10000.0F);
    }

    /** The values at one point; f_187005_ is the continentalness. */
    public record TargetPoint(long temperature, long humidity, long f_187005_, long erosion, long depth, long weirdness) {
    }

    /** A biome's place in climate space, as spawn targets and multi-noise presets give it. */
    public record ParameterPoint(double temperature, double humidity, double continentalness, double erosion, double depth, double weirdness) {
    }

    public record Sampler(
            DensityFunction temperature,
            DensityFunction humidity,
            DensityFunction continentalness,
            DensityFunction erosion,
            DensityFunction depth,
            DensityFunction weirdness
    ) {
        /** Takes quart coordinates, as getNoiseBiome passes them. */
        public TargetPoint m_183445_(final int quartX, final int quartY, final int quartZ) {
            final DensityFunction.SinglePointContext context = new DensityFunction.SinglePointContext(
                    QuartPos.toBlock(quartX), QuartPos.toBlock(quartY), QuartPos.toBlock(quartZ));
            return new TargetPoint(
                    quantizeCoord(this.temperature.m_207386_(context)),
                    quantizeCoord(this.humidity.m_207386_(context)),
                    quantizeCoord(this.continentalness.m_207386_(context)),
                    quantizeCoord(this.erosion.m_207386_(context)),
                    quantizeCoord(this.depth.m_207386_(context)),
                    quantizeCoord(this.weirdness.m_207386_(context)));
        }
    }
}
