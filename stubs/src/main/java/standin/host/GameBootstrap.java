// Part of the stand-in host, not of the game: the game's own built-in entries (codec types,
// noises and noise settings) that a data pack would otherwise name. The routers are the stand-in's
// own small terrain shapes, not the game's.
package standin.host;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.worldgen.SurfaceRuleData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.biome.TheEndBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

import static net.minecraft.world.level.levelgen.DensityFunctions.m_208264_;
import static net.minecraft.world.level.levelgen.DensityFunctions.m_208266_;
import static net.minecraft.world.level.levelgen.DensityFunctions.m_208293_;
import static net.minecraft.world.level.levelgen.DensityFunctions.m_208375_;
import static net.minecraft.world.level.levelgen.DensityFunctions.m_208382_;
import static net.minecraft.world.level.levelgen.DensityFunctions.mul;
import static net.minecraft.world.level.levelgen.DensityFunctions.noise;

public final class GameBootstrap {
    private static final ResourceKey<Registry<DensityFunction>> DENSITY_FUNCTION =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "worldgen/density_function"));

    private GameBootstrap() {
    }

    /** The game's biome source and chunk generator types, in BuiltInRegistries. */
    public static void registerCodecs() {
        // Only these three types are registered here, while the game's registries also hold the
        // fixed and checkerboard biome sources and the flat and debug chunk generators.
        BuiltInRegistries.BIOME_SOURCE.register(new ResourceLocation("minecraft", "multi_noise"), MultiNoiseBiomeSource.CODEC);
        BuiltInRegistries.BIOME_SOURCE.register(new ResourceLocation("minecraft", "the_end"), TheEndBiomeSource.CODEC);
        BuiltInRegistries.CHUNK_GENERATOR.register(new ResourceLocation("minecraft", "noise"), NoiseBasedChunkGenerator.CODEC);
    }

    /** The game's noises and the Overworld, Nether and End noise settings. */
    public static void registerWorldgen(final Registry<NormalNoise.NoiseParameters> noises,
                                        final Registry<NoiseGeneratorSettings> noiseSettings) {
        final Holder<NormalNoise.NoiseParameters> continentalness = parameters(noises, "minecraft:continentalness", -9, 1, 1, 1);
        final Holder<NormalNoise.NoiseParameters> erosion = parameters(noises, "minecraft:erosion", -9, 1, 1);
        final Holder<NormalNoise.NoiseParameters> temperature = parameters(noises, "minecraft:temperature", -10, 1, 1);
        final Holder<NormalNoise.NoiseParameters> vegetation = parameters(noises, "minecraft:vegetation", -8, 1, 1);
        final Holder<NormalNoise.NoiseParameters> ridge = parameters(noises, "minecraft:ridge", -7, 1, 1);
        final Holder<NormalNoise.NoiseParameters> jagged = parameters(noises, "minecraft:jagged", -5, 1, 0.5);
        final Holder<NormalNoise.NoiseParameters> caves = parameters(noises, "minecraft:cave_cheese", -6, 1, 0.5);
        final Holder<NormalNoise.NoiseParameters> nether = parameters(noises, "standin:nether_terrain", -5, 1, 0.5);
        final Holder<NormalNoise.NoiseParameters> end = parameters(noises, "standin:end_islands", -6, 1, 0.5);
        final DensityFunction zero = m_208264_(0.0D);

        // Overworld. The continents entry refers to a registered function; the depth's top expression
        // (its root's last child) comes once into the initial density and three times into the final one.
        final DensityFunction continents = new net.minecraft.world.level.levelgen.DensityFunctions.HolderHolder(
                new Holder.Reference<>(ResourceKey.m_135785_(DENSITY_FUNCTION, new ResourceLocation("minecraft", "overworld/continents")),
                        noise(continentalness, 1.0D, 0.0D)));
        final DensityFunction erosionNoise = noise(erosion, 1.0D, 0.0D);
        final DensityFunction offset = m_208293_(mul(continents, m_208264_(0.5D)),
                m_208293_(mul(erosionNoise, m_208264_(-0.1D)), m_208264_(-0.5D)));
        final DensityFunction depth = m_208293_(m_208266_(-64, 320, 1.5D, -1.5D), offset);
        final DensityFunction slopedTerrain = m_208293_(mul(depth, m_208264_(4.0D)), mul(noise(jagged, 1.0D, 1.0D), m_208264_(0.4D)));
        // Caves where the cave noise is high, sealed within a few blocks of the surface, wider deeper down.
        final DensityFunction caveCarver = m_208293_(m_208293_(m_208264_(0.55D), mul(noise(caves, 1.0D, 1.0D), m_208264_(-1.0D))),
                m_208293_(mul(m_208382_(zero, m_208293_(m_208264_(0.25D), mul(depth, m_208264_(-1.0D)))), m_208264_(10.0D)),
                        mul(m_208375_(depth, m_208264_(1.0D)), m_208264_(-0.1D))));
        final NoiseRouter overworld = new NoiseRouter(zero, zero, zero, zero, noise(temperature, 1.0D, 0.0D),
                noise(vegetation, 1.0D, 0.0D), continents, erosionNoise, depth, noise(ridge, 1.0D, 0.0D),
                mul(depth, m_208264_(4.0D)), m_208375_(slopedTerrain, caveCarver), zero, zero, zero);
        noiseSettings.register(NoiseGeneratorSettings.OVERWORLD.m_135782_(), new NoiseGeneratorSettings(
                new NoiseSettings(-64, 384, 1, 2), Blocks.STONE.m_49966_(), Blocks.WATER.m_49966_(), overworld,
                SurfaceRuleData.overworld(), List.of(), 63, false, true, true, false));

        // Nether: caverns between a solid floor (y 0..24) and roof (y 100..128).
        final DensityFunction netherTerrain = m_208293_(m_208293_(noise(nether, 1.0D, 2.0D), m_208264_(0.05D)),
                m_208293_(m_208266_(0, 24, 1.5D, 0.0D), m_208266_(100, 128, 0.0D, 1.5D)));
        noiseSettings.register(NoiseGeneratorSettings.f_64434_.m_135782_(), new NoiseGeneratorSettings(
                new NoiseSettings(0, 128, 1, 2), Blocks.NETHERRACK.m_49966_(), Blocks.LAVA.m_49966_(),
                new NoiseRouter(zero, zero, zero, zero, noise(temperature, 1.0D, 0.0D), noise(vegetation, 1.0D, 0.0D),
                        zero, zero, zero, zero, netherTerrain, netherTerrain, zero, zero, zero),
                SurfaceRuleData.m_194812_(), List.of(), 32, false, false, false, true));

        // End: islands in a band around y 60.
        final DensityFunction endTerrain = m_208293_(m_208293_(mul(noise(end, 1.0D, 1.0D), m_208264_(1.5D)), m_208264_(0.1D)),
                m_208293_(m_208266_(16, 60, -1.5D, 0.0D), m_208266_(64, 110, 0.0D, -1.5D)));
        noiseSettings.register(NoiseGeneratorSettings.f_64435_.m_135782_(), new NoiseGeneratorSettings(
                new NoiseSettings(0, 128, 2, 1), Blocks.END_STONE.m_49966_(), Blocks.AIR.m_49966_(),
                new NoiseRouter(zero, zero, zero, zero, zero, zero, zero, noise(erosion, 1.0D, 0.0D), zero, zero,
                        endTerrain, endTerrain, zero, zero, zero),
                SurfaceRuleData.end(), List.of(), 0, true, false, false, true));
    }

    private static Holder<NormalNoise.NoiseParameters> parameters(final Registry<NormalNoise.NoiseParameters> noises,
                                                               final String id, final int firstOctave,
                                                               final double... amplitudes) {
        return noises.register(new ResourceLocation(id), new NormalNoise.NoiseParameters(firstOctave, amplitudes));
    }
}
