// Stand-in for Minecraft's Mth: the math helpers worldgen uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static double clamp(final double value, final double min, final double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Linear interpolation: delta 0 gives start, 1 gives end. */
    public static double lerp(final double delta, final double start, final double end) {
        return start + delta * (end - start);
    }

    /** Maps value from [fromMin, fromMax] onto [toMin, toMax], clamped at both ends. */
    public static double m_144914_(final double value, final double fromMin, final double fromMax,
                                   final double toMin, final double toMax) {
        return lerp(clamp((value - fromMin) / (fromMax - fromMin), 0.0D, 1.0D), toMin, toMax);
    }
}
