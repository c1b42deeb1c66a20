// Stand-in for Minecraft's RandomState: a dimension's noise settings wired to a world seed — the
// seeded router, its climate sampler, the named random streams and the surface system.
package net.minecraft.world.level.levelgen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

public final class RandomState {
    private final long seed;
    private final NoiseRouter router;
    private final Climate.Sampler sampler;
    private final SurfaceSystem surfaceSystem;
    private final Map<ResourceLocation, PositionalRandomFactory> randoms = new HashMap<>();

    private RandomState(final NoiseGeneratorSettings settings, final long seed) {
        this.seed = seed;
        final Map<Object, NormalNoise> noises = new HashMap<>();
        // Each noise is seeded from the world seed and its registry id, so equal ids share one noise.
        this.router = settings.f_209353_().mapAll(function -> {
            if (function instanceof DensityFunctions.Noise noise && noise.noise() == null) {
                final Object id = noise.parameters().m_203543_().<Object>map(key -> key.m_135782_()).orElse(noise.parameters());
                final NormalNoise seeded = noises.computeIfAbsent(id, ignored -> NormalNoise.create(
                        RandomSource.create(seed ^ RandomSource.mix(id.toString().hashCode())), noise.parameters().m_203334_()));
                return new DensityFunctions.Noise(noise.parameters(), seeded, noise.xzScale(), noise.yScale());
            }
            return function;
        });
        this.sampler = new Climate.Sampler(this.router.f_209384_(), this.router.f_224392_(), this.router.f_209386_(),
                this.router.f_209387_(), this.router.f_209388_(), this.router.f_209389_());
        this.surfaceSystem = new SurfaceSystem(settings.f_64440_(), settings.f_64444_());
    }

    public static RandomState m_255302_(final NoiseGeneratorSettings settings,
                                        final HolderGetter<NormalNoise.NoiseParameters> noises, final long seed) {
        return new RandomState(settings, seed);
    }

    /** The random stream named id (e.g. minecraft:bedrock_roof), the same for every RandomState of this seed. */
    public PositionalRandomFactory m_224565_(final ResourceLocation id) {
        return this.randoms.computeIfAbsent(id,
                key -> new PositionalRandomFactory(RandomSource.mix(this.seed ^ RandomSource.mix(key.toString().hashCode()))));
    }

    public SurfaceSystem m_224580_() {
        return this.surfaceSystem;
    }

    public NoiseRouter router() {
        return this.router;
    }

    public Climate.Sampler sampler() {
        return this.sampler;
    }
}
