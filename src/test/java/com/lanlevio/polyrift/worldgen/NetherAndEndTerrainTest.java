/*
 * Builds palette worlds whose Overworld mixes a Nether or End biome with plains, scans block
 * columns of one chunk of each biome, and compares the Overworld's blocks with the Nether or End
 * level of the same world and with the Overworld's own final density. Cells of the foreign biome
 * between y 0 and 127 must take that dimension's terrain; all other cells must be solid exactly
 * where the Overworld density is positive. The first two tests also probe the bridge interfaces
 * cast onto the chunk's NoiseChunk. The last test clears a ChunkMap field by reflection and shows
 * that End biomes then fall back to Overworld terrain.
 */
package com.lanlevio.polyrift.worldgen;

import static com.lanlevio.polyrift.worldgen.PaletteWorlds.biome;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.block;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.chunkIn;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.density;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.solid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlevio.polyrift.bridge.NoiseChunkEndDensityFieldBridge;
import com.lanlevio.polyrift.bridge.NoiseChunkNetherShadowRuntimeBridge;

import java.util.Set;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.NoiseChunk;

import org.junit.jupiter.api.Test;

import standin.host.StandInServer;

/** J10 (Nether terrain) and J11 (End terrain) in Overworld territories, against the Nether and End levels of the same world. */
class NetherAndEndTerrainTest {
    /**
     * Biome paths treated as End biomes. A cell whose biome path is in this set must be End
     * terrain or air; any other biome must follow the Overworld density.
     */
    private static final Set<String> END = Set.of("the_end", "end_highlands", "end_midlands", "small_end_islands", "end_barrens");

    /**
     * Fetches the chunk at the given chunk coordinates and passes a lambda returning null to
     * m_223012_. Callers cast the result to the polyrift bridge interfaces, so a result without
     * them would fail with ClassCastException.
     */
    private static NoiseChunk noiseChunk(final ServerLevel level, final int[] chunk) {
        return level.getChunk(chunk[0], chunk[1]).m_223012_(access -> null);
    }

    @Test
    void netherBiomesTakeTheNetherTerrainSurfaceAndRoofInY0To127() {
        // Seed 5 with two biomes, so chunkIn can find both a soul_sand_valley chunk and a plains
        // chunk; it throws AssertionError if either is absent within 64 rings.
        final StandInServer server = PaletteWorlds.start(5L, "soul_sand_valley", "plains");
        final ServerLevel overworld = server.overworld();
        final ServerLevel nether = server.level(Level.NETHER);
        final int[] territory = chunkIn(server, "soul_sand_valley");
        int differsFromOverworld = 0;
        int soulSand = 0;
        // Five slots for y 123 to 127, indexed y - 123, so y 127 lands in slot 4.
        final int[] roofSolid = new int[5];
        final int[] roofBedrock = new int[5];
        // The plains chunk is scanned too. Its cells fall into the first branch and must keep
        // plain Overworld terrain with no netherrack.
        for (final int[] chunk : new int[][] {territory, chunkIn(server, "plains")}) {
            for (int x = chunk[0] * 16; x < chunk[0] * 16 + 16; x++) {
                for (int z = chunk[1] * 16; z < chunk[1] * 16 + 16; z++) {
                    for (int y = -64; y < 320; y++) {
                        final BlockState state = block(overworld, x, y, z);
                        // The biome is read per 4-block cell, so one column can switch branches
                        // with height, and a plains-chunk cell can still be in soul_sand_valley.
                        if (!biome(overworld, x, y, z).equals("soul_sand_valley") || y < 0 || y > 127) {
                            assertEquals(density(overworld, x, y, z) > 0.0, solid(state));
                            assertFalse(state.m_60713_(Blocks.NETHERRACK));
                            continue;
                        }
                        final BlockState inNether = block(nether, x, y, z);
                        // Inside the band, solidity must match the Nether level at the same
                        // coordinates.
                        assertEquals(solid(inNether), solid(state), "at " + x + " " + y + " " + z);
                        // Counts cells where the result disagrees with the Overworld density, so
                        // the band must take terrain other than the Overworld's somewhere, not
                        // just match it by chance.
                        differsFromOverworld += solid(state) != density(overworld, x, y, z) > 0.0 ? 1 : 0;
                        // From y 5 to 121, solid cells may only be netherrack, soul sand or soul
                        // soil. y 122 falls to the last branch and must be netherrack or open.
                        if (y >= 5 && y <= 121) {
                            assertTrue(!solid(state) || Set.of(Blocks.NETHERRACK, Blocks.SOUL_SAND, Blocks.SOUL_SOIL).contains(state.getBlock()));
                            soulSand += state.m_60713_(Blocks.SOUL_SAND) ? 1 : 0;
                        } else if (y >= 123) {
                            // For example, y 125 adds to slot 2.
                            roofSolid[y - 123] += solid(state) ? 1 : 0;
                            roofBedrock[y - 123] += state.m_60713_(Blocks.f_50752_) ? 1 : 0;
                            // The Overworld must hold a Blocks.f_50752_ state exactly where the
                            // Nether does.
                            assertEquals(inNether.m_60713_(Blocks.f_50752_), state.m_60713_(Blocks.f_50752_));
                        } else {
                            assertTrue(!solid(state) || state.m_60713_(Blocks.NETHERRACK));
                        }
                    }
                }
            }
        }
        assertTrue(differsFromOverworld > 0 && soulSand > 0);
        // At y 127, every solid cell must be a Blocks.f_50752_ state.
        assertEquals(roofSolid[4], roofBedrock[4]);
        // Blocks.f_50752_ counts must rise strictly from y 123 through y 125 to y 127, with at
        // least one at y 123.
        assertTrue(roofBedrock[0] > 0 && roofBedrock[0] < roofBedrock[2] && roofBedrock[2] < roofBedrock[4]);
        // The Nether shadow is detached once the fill is done.
        assertNull(((NoiseChunkNetherShadowRuntimeBridge) (Object) noiseChunk(overworld, territory)).polyrift$getNetherShadowNoiseChunk());
    }

    @Test
    void endBiomesTakeTheEndDensityInY0To127AndAreEmptyElsewhere() {
        final StandInServer server = PaletteWorlds.start(5L, "end_highlands", "plains");
        final ServerLevel overworld = server.overworld();
        final ServerLevel end = server.level(Level.END);
        final int[] territory = chunkIn(server, "end_highlands");
        int endStone = 0;
        int differsFromOverworld = 0;
        for (final int[] chunk : new int[][] {territory, chunkIn(server, "plains")}) {
            // Samples every second column on each axis: 8 by 8, or 64 columns per chunk.
            for (int x = chunk[0] * 16; x < chunk[0] * 16 + 16; x += 2) {
                for (int z = chunk[1] * 16; z < chunk[1] * 16 + 16; z += 2) {
                    for (int y = -64; y < 320; y++) {
                        final BlockState state = block(overworld, x, y, z);
                        // Because the biome is read per cell, the End branch applies wherever the
                        // cell's biome path is in END, even inside the plains chunk.
                        if (!END.contains(biome(overworld, x, y, z))) {
                            assertEquals(density(overworld, x, y, z) > 0.0, solid(state));
                        } else if (y < 0 || y > 127) {
                            // Outside y 0 to 127, End-biome cells must be air rather than
                            // Overworld terrain.
                            assertTrue(state.isAir());
                        } else {
                            // assertSame compares identity, so the cell must hold the very
                            // BlockState instance the End level has at those coordinates.
                            assertSame(block(end, x, y, z), state, "at " + x + " " + y + " " + z);
                            endStone += state.m_60713_(Blocks.END_STONE) ? 1 : 0;
                            differsFromOverworld += solid(state) != density(overworld, x, y, z) > 0.0 ? 1 : 0;
                        }
                    }
                }
            }
        }
        // The message reports both counts and the territory chunk, so a failure shows which
        // condition was missing.
        assertTrue(endStone > 0 && differsFromOverworld > 0, endStone + " end stone, " + differsFromOverworld + " differ at " + territory[0] + "," + territory[1]);

        final int minX = territory[0] * 16;
        final int minZ = territory[1] * 16;
        final NoiseChunkEndDensityFieldBridge field = (NoiseChunkEndDensityFieldBridge) (Object) noiseChunk(overworld, territory);
        // minX + 16 lies outside this chunk's x range, and reading the End density there must
        // throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> field.polyrift$getEndDensity(minX + 16, 64, minZ));
        // After a 16-entry field is installed at the chunk's corner, hasEndDensityAt must still
        // answer false at that corner.
        field.polyrift$setEndDensityField(new double[16], minX, minZ);
        assertFalse(field.polyrift$hasEndDensityAt(minX, 64, minZ));
    }

    @Test
    void withoutTheEndRandomStateEndBiomesGenerateAsTheOverworld() throws ReflectiveOperationException {
        final StandInServer server = PaletteWorlds.start(5L, "end_highlands", "plains");
        final ServerLevel overworld = server.overworld();
        // Looks up the private ChunkMap field by name and sets it to null on the Overworld's
        // ChunkMap before any chunk below is requested.
        final java.lang.reflect.Field endState = ChunkMap.class.getDeclaredField("polyrift$endShadowRandomState");
        endState.setAccessible(true);
        endState.set(PaletteWorlds.chunkMap(overworld), null);
        // Starts the search at ring 4, so the chosen chunk is at least 4 chunks from the origin on
        // one axis.
        final int[] territory = chunkIn(server, "end_highlands", 4);
        // Checks every fifth column (offsets 0, 5, 10 and 15), 16 columns in all, and only y 0 to
        // 127, the band End terrain takes in the previous test.
        for (int x = territory[0] * 16; x < territory[0] * 16 + 16; x += 5) {
            for (int z = territory[1] * 16; z < territory[1] * 16 + 16; z += 5) {
                for (int y = 0; y < 128; y++) {
                    assertEquals(density(overworld, x, y, z) > 0.0, solid(block(overworld, x, y, z)));
                }
            }
        }
    }
}
