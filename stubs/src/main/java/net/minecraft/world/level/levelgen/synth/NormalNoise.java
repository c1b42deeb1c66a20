// Stand-in for Minecraft's NormalNoise (placeholder: the worldgen stand-in fills it in).
package net.minecraft.world.level.levelgen.synth;

public final class NormalNoise {
    public record NoiseParameters(int firstOctave, double amplitude) {
    }
}
