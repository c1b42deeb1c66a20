// Stand-in for Minecraft's RandomSource: a seeded random stream (SplitMix64 here).
package net.minecraft.util;

public interface RandomSource {
    long nextLong();

    /** A float in [0, 1). */
    default float m_188501_() {
        return (nextLong() >>> 40) * 0x1.0p-24F;
    }

    default double nextDouble() {
        return (nextLong() >>> 11) * 0x1.0p-53D;
    }

    default int nextInt(final int bound) {
        return (int) Math.floorMod(nextLong() >>> 1, (long) bound);
    }

    static RandomSource create(final long seed) {
        final long[] state = {seed};
        return () -> mix(state[0] += 0x9E3779B97F4A7C15L);
    }

    /** SplitMix64's finalizer: spreads a seed over all 64 bits. */
    static long mix(long value) {
        value = (value ^ (value >>> 30)) * 0xBF58476D1CE4E5B9L;
        value = (value ^ (value >>> 27)) * 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }
}
