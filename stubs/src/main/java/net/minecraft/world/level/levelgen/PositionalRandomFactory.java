// Stand-in for Minecraft's PositionalRandomFactory: a random stream per block position, from one seed.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public final class PositionalRandomFactory {
    private final long seed;

    public PositionalRandomFactory(final long seed) {
        this.seed = seed;
    }

    public RandomSource m_213715_(final int x, final int y, final int z) {
        return RandomSource.create(RandomSource.mix(this.seed ^ RandomSource.mix(x * 3129871L ^ z * 116129781L ^ y)));
    }
}
