/*
 * Generates palette worlds through PaletteWorlds. It checks that the biome layout follows the
 * world seed, which a PolyRiftBiomeSource accepts once (a different second seed throws) and which
 * a Nether-slot source does not receive. It also checks that terrain keeps the world's own final
 * density except in ocean biomes, where it is lowered by 0.10. The ocean tests tie the ocean biome
 * to the climate sampler's value f_187005_ falling below -1500.
 */
package com.lanlevio.polyrift.worldgen;

import static com.lanlevio.polyrift.worldgen.PaletteWorlds.biome;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.block;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.chunkIn;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.density;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.solid;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.dimension.LevelStem;

import org.junit.jupiter.api.Test;

import standin.host.StandInServer;

/** J8 (biome layout and world seed) and J9 (per-biome Overworld terrain) in generated worlds. */
class PaletteWorldTest {
    /**
     * Four land biomes, none of them an ocean, used by the seed test.
     */
    private static final String[] LAND = {"plains", "forest", "desert", "taiga"};

    /** The biomes of a few generated chunks, one cell per chunk corner, 512 blocks apart. */
    private static List<String> layout(final StandInServer server) {
        // Five samples at y 64 along a diagonal: i from -2 to 2 gives x = 512i and z = -384i, so i
        // = 2 samples (1024, 64, -768). The list keeps that order, so two layouts compare position
        // by position.
        final List<String> biomes = new ArrayList<>();
        for (int i = -2; i <= 2; i++) {
            biomes.add(biome(server.overworld(), i * 512, 64, i * -384));
        }
        return biomes;
    }

    @Test
    void theLayoutFollowsTheWorldSeedGivenWhenTheOverworldChunkMapIsBuilt() {
        final PolyRiftBiomeSource source = PaletteWorlds.source(LAND);
        // Starting a world with seed 7 gives the source that seed. Associating 7 again is
        // accepted; 8 is refused with IllegalStateException.
        final List<String> first = layout(PaletteWorlds.start(7L, source));
        assertDoesNotThrow(() -> source.associateWorldSeed(7L));
        assertThrows(IllegalStateException.class, () -> source.associateWorldSeed(8L));
        // The same source in a world of another seed: its Overworld ChunkMap refuses the second seed.
        assertThrows(IllegalStateException.class, () -> PaletteWorlds.start(8L, source));

        // These are fresh sources from the same biome list. Seed 7 must reproduce the first layout
        // and seed 8 must change it, so the layout depends on the seed and not on which source
        // instance is used.
        assertEquals(first, layout(PaletteWorlds.start(7L, LAND)));
        assertNotEquals(first, layout(PaletteWorlds.start(8L, LAND)));
    }

    @Test
    void onlyTheOverworldLevelGivesItsSeed() {
        final PolyRiftBiomeSource netherSource = PaletteWorlds.source("nether_wastes");
        final WorldDimensions normal = PaletteWorlds.defaultPreset();
        // A LinkedHashMap copy keeps the preset's dimension order. Only the stem under
        // LevelStem.f_63972_ is replaced: it keeps its f_63975_ component and takes a generator on
        // the palette source.
        final java.util.Map<net.minecraft.resources.ResourceKey<LevelStem>, LevelStem> stems = new java.util.LinkedHashMap<>(normal.dimensions());
        final LevelStem nether = stems.get(LevelStem.f_63972_);
        stems.put(LevelStem.f_63972_, new LevelStem(nether.f_63975_(), PaletteWorlds.generator(netherSource)));
        StandInServer.start(PaletteWorlds.REGISTRIES, new WorldDimensions(stems), 7L);
        // After a server start with seed 7, associating 99 must not throw, so that start gave this
        // source no seed.
        assertDoesNotThrow(() -> netherSource.associateWorldSeed(99L));
    }

    @Test
    void mixedPalettesPutOceansWhereContinentalnessIsBelowTheBoundary() {
        final StandInServer server = PaletteWorlds.start(11L, "ocean", "plains");
        final ServerLevel level = server.overworld();
        final Climate.Sampler sampler = PaletteWorlds.chunkMap(level).randomState().sampler();
        int oceans = 0;
        for (final int[] chunk : new int[][] {chunkIn(server, "ocean"), chunkIn(server, "plains")}) {
            // Walks quart coordinates, four per chunk axis: 16 cells per chunk, 32 over both
            // chunks. It reads the biome at the block at each quart's corner, qx * 4.
            for (int qx = chunk[0] * 4; qx < chunk[0] * 4 + 4; qx++) {
                for (int qz = chunk[1] * 4; qz < chunk[1] * 4 + 4; qz++) {
                    final boolean ocean = biome(level, qx * 4, 64, qz * 4).equals("ocean");
                    oceans += ocean ? 1 : 0;
                    // m_183445_ gets the quart coordinates with quart y 16. The cell must be ocean
                    // exactly when the returned point's f_187005_ is below -1500.
                    assertEquals(sampler.m_183445_(qx, 16, qz).f_187005_() < -1500L, ocean);
                }
            }
        }
        // Both biomes must appear among the 32 cells.
        assertTrue(oceans > 0 && oceans < 32);
    }

    /** J9: solid exactly where the world's own final density, lowered by 0.10 in ocean biomes, is positive. */
    @Test
    void oceanBiomesLowerTheFinalDensity() {
        final StandInServer server = PaletteWorlds.start(11L, "ocean", "plains");
        final ServerLevel level = server.overworld();
        int lowered = 0;
        int landKept = 0;
        for (final int[] chunk : new int[][] {chunkIn(server, "ocean"), chunkIn(server, "plains")}) {
            // Checks every third column on each axis (offsets 0, 3, 6, 9, 12 and 15), six per
            // axis.
            for (int x = chunk[0] * 16; x < chunk[0] * 16 + 16; x += 3) {
                for (int z = chunk[1] * 16; z < chunk[1] * 16 + 16; z += 3) {
                    for (int y = -64; y < 320; y++) {
                        final double vanilla = density(level, x, y, z);
                        final boolean ocean = biome(level, x, y, z).equals("ocean");
                        // Ocean cells expect the vanilla density minus 0.10. A vanilla value of
                        // 0.05 becomes -0.05, so that cell must be open.
                        final double expected = ocean ? vanilla - 0.10 : vanilla;
                        assertEquals(expected > 0.0, solid(block(level, x, y, z)), "at " + x + " " + y + " " + z);
                        // lowered counts ocean cells that the 0.10 cut alone turned open. landKept
                        // counts non-ocean cells with density in (0, 0.10] that stay solid, which
                        // shows the cut does not reach land.
                        lowered += ocean && vanilla > 0.0 && expected <= 0.0 ? 1 : 0;
                        landKept += !ocean && vanilla > 0.0 && vanilla <= 0.10 ? 1 : 0;
                    }
                }
            }
        }
        assertTrue(lowered > 0 && landKept > 0, lowered + " lowered, " + landKept + " kept");
    }
}
