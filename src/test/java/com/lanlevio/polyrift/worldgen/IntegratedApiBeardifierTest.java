/*
 * Checks the mod's Beardifier compatibility with integrated_api in two modes, chosen by the
 * standin.mods system property so that exactly one of the two tests runs in a given execution. The
 * helper counts END_STONE from y 0 to 127 across one end_highlands chunk of a seed-5 palette world
 * with end_highlands and plains. That count shows whether the End density field was built into the
 * chunk.
 */
package com.lanlevio.polyrift.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.craisinlord.integrated_api.world.terrainadaptation.beardifier.EnhancedBeardifierData;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Beardifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIfSystemProperty;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

import standin.host.StandInHost;
import standin.host.StandInServer;

/**
 * J15. The loaded case runs in the surefire execution whose host setting reports integrated_api loaded
 * (-Dstandin.mods=integrated_api, which also applies that mod's Beardifier mixin); the other runs everywhere else.
 */
class IntegratedApiBeardifierTest {
    private static int endStoneInY0To127(final StandInServer server) {
        final ServerLevel overworld = server.overworld();
        final int[] territory = PaletteWorlds.chunkIn(server, "end_highlands");
        int endStone = 0;
        for (int x = territory[0] * 16; x < territory[0] * 16 + 16; x++) {
            for (int z = territory[1] * 16; z < territory[1] * 16 + 16; z++) {
                for (int y = 0; y < 128; y++) {
                    // This checks at most 16 × 16 × 128 = 32768 positions in the chunk.
                    endStone += PaletteWorlds.block(overworld, x, y, z).m_60713_(Blocks.END_STONE) ? 1 : 0;
                }
            }
        }
        return endStone;
    }

    @Test
    @EnabledIfSystemProperty(named = "standin.mods", matches = "integrated_api")
    void loadedItGetsEmptyIteratorsAndTheEndFieldIsBuilt() {
        StandInHost.start(Dist.CLIENT, Set.of());
        // The cast through Object lets the Beardifier be viewed as EnhancedBeardifierData; it only
        // succeeds when that interface is applied to Beardifier in this execution.
        final EnhancedBeardifierData data = (EnhancedBeardifierData) (Object) PolyRiftBeardifierCompatibility
                .initializeZeroStructureBeardifier(new Beardifier(ObjectArrayList.of().iterator(), ObjectArrayList.of().iterator()));
        assertFalse(data.getEnhancedRigidIterator().hasNext());
        assertFalse(data.getEnhancedJunctionIterator().hasNext());
        // Both iterators must be empty but distinct, so the zero-structure Beardifier does not
        // hand out one shared iterator for both roles.
        assertNotSame(data.getEnhancedRigidIterator(), data.getEnhancedJunctionIterator());
        assertTrue(endStoneInY0To127(PaletteWorlds.start(5L, "end_highlands", "plains")) > 0);
    }

    @Test
    @DisabledIfSystemProperty(named = "standin.mods", matches = "integrated_api")
    void loadedWithoutTheInterfaceTheProducerLogsAndTheChunkStaysOverworld() {
        StandInHost.start(Dist.CLIENT, Set.of());
        // integrated_api is marked loaded without its interface on Beardifier. The End field
        // production must log its failure, and the chunk must keep Overworld terrain with no
        // END_STONE.
        ModList.setLoaded(Set.of("polyrift", "integrated_api"));
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            assertEquals(0, endStoneInY0To127(PaletteWorlds.start(5L, "end_highlands", "plains")));
        } finally {
            System.setErr(err);
        }
        final String output = log.toString(StandardCharsets.UTF_8);
        assertTrue(output.contains("[PolyRift][END_DENSITY_FIELD] Production failed")
                && output.contains("Beardifier does not implement EnhancedBeardifierData"), output);
    }
}
