/*
 * Checks two Overworld behaviours of Nether-family biomes in palette worlds started through
 * PaletteWorlds: where Nether fossils are placed and where players respawn. The fossil helper runs
 * NetherFossilStructure.findGenerationPoint with a chosen generator, height accessor and
 * RandomState, so the tests can compare the point a real chunk recorded with points computed with
 * or without the Nether stem. The respawn test scans every column of one chunk in each of two
 * biomes and replays the game's top-down floor search to classify each column.
 */
package com.lanlevio.polyrift.worldgen;

import static com.lanlevio.polyrift.worldgen.PaletteWorlds.biome;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.block;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.chunkIn;
import static com.lanlevio.polyrift.worldgen.PaletteWorlds.solid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlevio.polyrift.bridge.RandomStateNetherShadowBridge;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.PlayerRespawnLogic;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.structures.NetherFossilStructure;

import org.junit.jupiter.api.Test;

import standin.host.StandInServer;

/** J12 (Nether fossils in the Overworld) and J13 (safe respawn in Nether-family biomes). */
class FossilAndRespawnTest {
    /** The fossil point against a generator, height range and RandomState that carry no Nether shadow. */
    private static BlockPos fossil(final StandInServer server, final ServerLevel generatorLevel, final LevelHeightAccessor heights,
                                   final RandomState randomState, final int chunkX, final int chunkZ) {
        // The generator and its biome source come from one level's chunk map and the heights from
        // a separate accessor, so callers can mix Overworld and Nether parts.
        final var chunkMap = PaletteWorlds.chunkMap(generatorLevel);
        return new NetherFossilStructure().findGenerationPoint(new Structure.GenerationContext(server.registryAccess,
                chunkMap.generator(), chunkMap.generator().m_62218_(), randomState, null, server.seed,
                new ChunkPos(chunkX, chunkZ), heights)).orElse(null);
    }

    @Test
    void fossilsReadTheNetherStemOnceTheShadowIsAssociated() {
        final StandInServer server = PaletteWorlds.start(3L, "soul_sand_valley");
        final ServerLevel overworld = server.overworld();
        final ServerLevel nether = server.level(Level.NETHER);
        // Chunk 0,0 was the spawn search's first chunk: its structure starts ran before any noise.
        final RandomState plain = RandomState.m_255302_(PaletteWorlds.chunkMap(overworld).generator() instanceof
                net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator generator ? generator.m_224341_().m_203334_() : null, null, 3L);
        // The plain RandomState is built from the overworld generator's noise settings and the
        // same seed 3, so it reproduces what chunk 0,0 computed.
        assertEquals(fossil(server, overworld, overworld, plain, 0, 0), overworld.getChunk(0, 0).netherFossilPoint);

        // Chunk 6,-3 is generated after the shadow is associated, so its point must equal one
        // computed wholly against the Nether level and must differ from the plain Overworld point.
        final BlockPos later = overworld.getChunk(6, -3).netherFossilPoint;
        final BlockPos againstNether = fossil(server, nether, nether, PaletteWorlds.chunkMap(nether).randomState(), 6, -3);
        assertNotNull(againstNether);
        assertEquals(againstNether, later);
        assertNotEquals(fossil(server, overworld, overworld, plain, 6, -3), later);
    }

    @Test
    void withoutANetherStemFossilsKeepTheContextsGeneratorAndHeights() {
        final StandInServer server = PaletteWorlds.start(3L, "soul_sand_valley");
        final ServerLevel overworld = server.overworld();
        final var generator = PaletteWorlds.chunkMap(overworld).generator();
        final RandomState shadowed = PaletteWorlds.chunkMap(overworld).randomState();
        final RandomState netherState = ((RandomStateNetherShadowBridge) (Object) shadowed).polyrift$getNetherShadowRandomState();
        // A LevelStem registry with no entries, so no Nether stem can be found through this
        // access.
        final RegistryAccess noStems = RegistryAccess.of(List.of(new Registry<LevelStem>(Registries.f_256862_)));
        final NetherFossilStructure fossils = new NetherFossilStructure();
        // Only the RandomState follows the shadow; generator and heights stay the context's own.
        assertEquals(fossils.findGenerationPoint(new Structure.GenerationContext(noStems, generator, null, netherState, null, 3L,
                        new ChunkPos(6, -3), overworld)),
                fossils.findGenerationPoint(new Structure.GenerationContext(noStems, generator, null, shadowed, null, 3L,
                        new ChunkPos(6, -3), overworld)));
    }

    @Test
    void netherFamilyRespawnRefusesBedrockAndCrampedFloors() {
        // A palette of nether_wastes and plains lets one world cover both a Nether-family
        // territory and a normal one.
        final StandInServer server = PaletteWorlds.start(3L, "nether_wastes", "plains");
        final ServerLevel overworld = server.overworld();
        assertNotNull(server.spawn);
        int refusedBedrock = 0;
        int refusedCramped = 0;
        int safeFloors = 0;
        for (final String territory : new String[] {"nether_wastes", "plains"}) {
            // The loops below cover all 16 by 16 block columns of the chunk pair that chunkIn
            // returns for the territory.
            final int[] chunk = chunkIn(server, territory);
            for (int x = chunk[0] * 16; x < chunk[0] * 16 + 16; x++) {
                for (int z = chunk[1] * 16; z < chunk[1] * 16 + 16; z++) {
                    final BlockPos found = PlayerRespawnLogic.getOverworldRespawnPos(overworld, x, z);
                    // The game's rule: the first block from the top with a collision shape, unless a fluid comes first.
                    int y = 319;
                    while (y > -64 && !solid(block(overworld, x, y, z)) && !block(overworld, x, y, z).isFluid()) {
                        y--;
                    }
                    final boolean plainFloor = solid(block(overworld, x, y, z));
                    if (!biome(overworld, x, y, z).equals("nether_wastes")) {
                        // Outside nether_wastes the plain rule must hold exactly: one block above
                        // a solid floor, or null when a fluid came first or the scan hit -64
                        // without a solid block.
                        assertEquals(plainFloor ? new BlockPos(x, y + 1, z) : null, found);
                        continue;
                    }
                    // A top floor of Blocks.f_50752_ is counted as refused.
                    if (block(overworld, x, y, z).m_60713_(Blocks.f_50752_)) {
                        refusedBedrock++;
                        // The next floor down under the roof: refused as well when it has no room above.
                        int below = y - 1;
                        // The scan walks down past non-solid blocks and further f_50752_ blocks to
                        // the next other solid floor, stopping at y 0.
                        while (below > 0 && (!solid(block(overworld, x, below, z)) || block(overworld, x, below, z).m_60713_(Blocks.f_50752_))) {
                            below--;
                        }
                        // That floor counts as cramped when either of the two blocks above it is
                        // solid; for example, a floor at 40 with a solid block at 41 or 42.
                        refusedCramped += solid(block(overworld, x, below + 1, z)) || solid(block(overworld, x, below + 2, z)) ? 1 : 0;
                    }
                    // Any position found must not stand on f_50752_ and must leave two non-solid
                    // blocks, its own and the one above, for the player.
                    if (found != null) {
                        safeFloors++;
                        assertFalse(block(overworld, x, found.m_123342_() - 1, z).m_60713_(Blocks.f_50752_));
                        assertFalse(solid(block(overworld, x, found.m_123342_(), z)) || solid(block(overworld, x, found.m_123342_() + 1, z)));
                    }
                }
            }
        }
        // All three counters must be positive so the chunks really exercised each case; the
        // message reports the counts on failure.
        assertTrue(refusedBedrock > 0 && refusedCramped > 0 && safeFloors > 0,
                refusedBedrock + " bedrock, " + refusedCramped + " cramped, " + safeFloors + " safe");
    }
}
