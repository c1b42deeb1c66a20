// Part of the stand-in host, not of the game: the game's own built-in entries (codec types,
// noises and noise settings) that a data pack would otherwise name.
package standin.host;

import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class GameBootstrap {
    private GameBootstrap() {
    }

    /** The game's biome source and chunk generator types, in BuiltInRegistries. */
    public static void registerCodecs() {
    }

    /** The game's noises and the Overworld, Nether and End noise settings. */
    public static void registerWorldgen(final Registry<NormalNoise.NoiseParameters> noises,
                                        final Registry<NoiseGeneratorSettings> noiseSettings) {
    }
}
