/*
 * Shared setup for the worldgen tests. One host, started with the client side and no extra mods,
 * supplies the frozen registries behind the servers these helpers build. A palette world is the
 * registry's normal world preset combined with a NoiseBasedChunkGenerator over a
 * PolyRiftBiomeSource and the settings resolved for that palette. The other helpers read blocks,
 * biomes, the level's own final density and the climate-chosen biome of a chunk, which the tests
 * compare with each other.
 */
package com.lanlevio.polyrift.worldgen;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraftforge.api.distmarker.Dist;

import standin.host.StandInHost;
import standin.host.StandInServer;

/** Worlds as "Create New World" makes them once a palette is applied: the default preset with a palette Overworld. */
final class PaletteWorlds {
    /**
     * Started once, when this class is initialised, so all helpers here share one host and one
     * registry set.
     */
    static final StandInHost HOST = StandInHost.start(Dist.CLIENT, Set.of());
    static final RegistryAccess.Frozen REGISTRIES = HOST.registries;

    private PaletteWorlds() {
    }

    /**
     * Resolves each path through Biomes.key into a registry holder, keeping the given order, and
     * builds the source from that list.
     */
    static PolyRiftBiomeSource source(final String... biomePaths) {
        return new PolyRiftBiomeSource(Arrays.stream(biomePaths)
                .map(path -> (Holder<Biome>) REGISTRIES.<Biome>m_175515_(Registries.f_256952_).m_246971_(Biomes.key(path))).toList());
    }

    /**
     * Reads the world preset registered as minecraft:normal and builds its dimensions.
     */
    static WorldDimensions defaultPreset() {
        return REGISTRIES.m_175515_(Registries.WORLD_PRESET)
                .m_123013_(ResourceKey.m_135785_(Registries.WORLD_PRESET, new ResourceLocation("minecraft", "normal")))
                .createWorldDimensions();
    }

    /** What applyPalette installs: the palette source and the settings its terrain decision resolves to. */
    static NoiseBasedChunkGenerator generator(final PolyRiftBiomeSource source) {
        // The configured biome ids feed PolyRiftTerrainSettings.resolve. That result, together
        // with the NoiseGeneratorSettings.OVERWORLD entry, gives the generator's settings. A biome
        // holder without a key makes orElseThrow throw.
        final List<ResourceLocation> ids = source.configuredBiomes().stream().map(b -> b.m_203543_().orElseThrow().m_135782_()).toList();
        return new NoiseBasedChunkGenerator(source, PolyRiftNoiseGeneratorSettings.resolve(PolyRiftTerrainSettings.resolve(ids),
                REGISTRIES.<NoiseGeneratorSettings>m_175515_(Registries.f_256932_).m_246971_(NoiseGeneratorSettings.OVERWORLD)));
    }

    static StandInServer start(final long seed, final PolyRiftBiomeSource source) {
        // Passes the default preset's dimensions and the palette generator to m_246747_, then
        // starts a server on the result with the given seed. A source already tied to another seed
        // makes this throw, as PaletteWorldTest expects.
        return StandInServer.start(REGISTRIES, defaultPreset().m_246747_(REGISTRIES, generator(source)), seed);
    }

    static StandInServer start(final long seed, final String... biomePaths) {
        return start(seed, source(biomePaths));
    }

    static ChunkMap chunkMap(final ServerLevel level) {
        return level.m_7726_().f_8325_;
    }

    static String biome(final ServerLevel level, final int x, final int y, final int z) {
        // Shifts the block coordinates right by 2 before the lookup; the arithmetic shift gives x
        // = 5 → 1 and x = -1 → -1. Only the path is returned, so the namespace is dropped.
        return level.m_203675_(x >> 2, y >> 2, z >> 2).m_203543_().orElseThrow().m_135782_().m_135815_();
    }

    static BlockState block(final ServerLevel level, final int x, final int y, final int z) {
        return level.m_8055_(new net.minecraft.core.BlockPos(x, y, z));
    }

    static boolean solid(final BlockState state) {
        // Fluid counts as open just like air, so water-filled ocean cells compare against density
        // alone.
        return !state.isAir() && !state.isFluid();
    }

    /** The level's own final density (its router, seeded for this world), as the game computes it. */
    static double density(final ServerLevel level, final int x, final int y, final int z) {
        // Evaluates the f_209391_ component of the level's seeded router at a single-point context
        // for the one block.
        return chunkMap(level).randomState().router().f_209391_().m_207386_(new DensityFunction.SinglePointContext(x, y, z));
    }

    /** The nearest chunk (by rings around the origin) whose centre the Overworld's biome source puts in the biome. */
    static int[] chunkIn(final StandInServer server, final String biomePath) {
        return chunkIn(server, biomePath, 0);
    }

    /**
     * Scans square rings of chunks outward from minRing up to 63. A chunk lies on ring r when its
     * larger absolute coordinate is r; for example, (3, -1) is on ring 3. Within a ring, cx then
     * cz ascend, and the first match wins. The biome is taken from the generator's biome source at
     * the chunk's central quart (cx*4+2, 16, cz*4+2), so no chunk is generated. If nothing
     * matches, it throws AssertionError.
     */
    static int[] chunkIn(final StandInServer server, final String biomePath, final int minRing) {
        final ServerLevel level = server.overworld();
        for (int ring = minRing; ring < 64; ring++) {
            for (int cx = -ring; cx <= ring; cx++) {
                for (int cz = -ring; cz <= ring; cz++) {
                    if (Math.max(Math.abs(cx), Math.abs(cz)) == ring && chunkMap(level).generator().m_62218_()
                            .m_203407_(cx * 4 + 2, 16, cz * 4 + 2, chunkMap(level).randomState().sampler())
                            .m_203543_().orElseThrow().m_135782_().m_135815_().equals(biomePath)) {
                        return new int[] {cx, cz};
                    }
                }
            }
        }
        throw new AssertionError("No " + biomePath + " territory near the origin");
    }
}
