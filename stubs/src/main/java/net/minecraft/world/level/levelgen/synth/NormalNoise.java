// Stand-in for Minecraft's NormalNoise: seeded fractal gradient (Perlin-style) noise, roughly in [-1, 1].
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * The game's normal noise adds two independent octave stacks, the second sampled at coordinates
 * scaled by a fixed factor, and scales the sum by a factor taken from the octave span; this stub
 * samples one stack and scales it by 1.5 over the summed absolute amplitudes.
 */
public final class NormalNoise {
    /** As the game's data gives a noise: its first octave (2^firstOctave blocks^-1) and each octave's amplitude. */
    public record NoiseParameters(int firstOctave, List<Double> amplitudes) {
        public NoiseParameters(final int firstOctave, final double... amplitudes) {
            this(firstOctave, java.util.Arrays.stream(amplitudes).boxed().toList());
        }
    }

    private final NoiseParameters parameters;
    private final int[][] permutations;
    private final double[][] offsets;
    private final double normalization;

    private NormalNoise(final RandomSource random, final NoiseParameters parameters) {
        this.parameters = parameters;
        final int octaves = parameters.amplitudes().size();
        this.permutations = new int[octaves][512];
        this.offsets = new double[octaves][3];
        double sum = 0.0D;
        for (int octave = 0; octave < octaves; octave++) {
            final int[] permutation = this.permutations[octave];
            for (int i = 0; i < 256; i++) {
                permutation[i] = i;
            }
            for (int i = 255; i > 0; i--) {
                final int j = random.nextInt(i + 1);
                final int swap = permutation[i];
                permutation[i] = permutation[j];
                permutation[j] = swap;
            }
            System.arraycopy(permutation, 0, permutation, 256, 256);
            for (int axis = 0; axis < 3; axis++) {
                this.offsets[octave][axis] = random.nextDouble() * 256.0D;
            }
            sum += Math.abs(parameters.amplitudes().get(octave));
        }
        this.normalization = sum == 0.0D ? 0.0D : 1.5D / sum;
    }

    public static NormalNoise create(final RandomSource random, final NoiseParameters parameters) {
        return new NormalNoise(random, parameters);
    }

    public NoiseParameters parameters() {
        return this.parameters;
    }

    public double getValue(final double x, final double y, final double z) {
        double value = 0.0D;
        for (int octave = 0; octave < this.permutations.length; octave++) {
            final double frequency = Math.pow(2.0D, this.parameters.firstOctave() + octave);
            final double[] offset = this.offsets[octave];
            // Each octave's amplitude counts in full here; the game also halves a per-octave
            // weight with each step up in frequency.
            value += this.parameters.amplitudes().get(octave) * gradientNoise(this.permutations[octave],
                    x * frequency + offset[0], y * frequency + offset[1], z * frequency + offset[2]);
        }
        return value * this.normalization;
    }

    private static double gradientNoise(final int[] p, final double x, final double y, final double z) {
        final int xi = (int) Math.floor(x);
        final int yi = (int) Math.floor(y);
        final int zi = (int) Math.floor(z);
        final double xf = x - xi;
        final double yf = y - yi;
        final double zf = z - zi;
        final double u = fade(xf);
        final double v = fade(yf);
        final double w = fade(zf);
        final int a = p[xi & 255] + (yi & 255);
        final int b = p[(xi + 1) & 255] + (yi & 255);
        final int aa = p[a & 255] + (zi & 255);
        final int ab = p[(a + 1) & 255] + (zi & 255);
        final int ba = p[b & 255] + (zi & 255);
        final int bb = p[(b + 1) & 255] + (zi & 255);
        return lerp(w,
                lerp(v, lerp(u, grad(p[aa & 511], xf, yf, zf), grad(p[ba & 511], xf - 1, yf, zf)),
                        lerp(u, grad(p[ab & 511], xf, yf - 1, zf), grad(p[bb & 511], xf - 1, yf - 1, zf))),
                lerp(v, lerp(u, grad(p[(aa + 1) & 511], xf, yf, zf - 1), grad(p[(ba + 1) & 511], xf - 1, yf, zf - 1)),
                        lerp(u, grad(p[(ab + 1) & 511], xf, yf - 1, zf - 1), grad(p[(bb + 1) & 511], xf - 1, yf - 1, zf - 1))));
    }

    private static double fade(final double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(final double t, final double a, final double b) {
        return a + t * (b - a);
    }

    /** One of twelve cube-edge gradients, dotted with the offset. */
    private static double grad(final int hash, final double x, final double y, final double z) {
        final int h = hash & 15;
        final double u = h < 8 ? x : y;
        final double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }
}
