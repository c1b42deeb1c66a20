/*
 * Starts a host with terrablender loaded and registers a Nether surface rule under the namespace
 * example that places magma where SurfaceRules.stoneDepthFloor(0) holds. It then builds a palette
 * world with a soul_sand_valley territory and counts magma in y 5 to 121 of that chunk. At least
 * one magma block must appear, showing that the registered rule reaches Nether-family cells in the
 * Overworld.
 */
package com.lanlevio.polyrift.worldgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;
import standin.host.StandInServer;
import terrablender.api.SurfaceRuleManager;

/** J14: with TerraBlender loaded, its namespaced Nether rules shape the Nether-family territories' surface. */
class TerraBlenderNetherRulesTest {
    @Test
    void registeredNetherRuleComesBeforeTheGameRule() {
        StandInHost.start(Dist.CLIENT, Set.of("terrablender"));
        SurfaceRuleManager.addSurfaceRules(SurfaceRuleManager.RuleCategory.NETHER, "example",
                SurfaceRules.ifTrue(SurfaceRules.stoneDepthFloor(0), SurfaceRules.state(Blocks.MAGMA_BLOCK.m_49966_())));
        final StandInServer server = PaletteWorlds.start(5L, "soul_sand_valley", "plains");
        final ServerLevel overworld = server.overworld();
        final int[] territory = PaletteWorlds.chunkIn(server, "soul_sand_valley");
        int magma = 0;
        for (int x = territory[0] * 16; x < territory[0] * 16 + 16; x++) {
            for (int z = territory[1] * 16; z < territory[1] * 16 + 16; z++) {
                // This is the band in which NetherAndEndTerrainTest allows only netherrack, soul
                // sand or soul soil.
                for (int y = 5; y <= 121; y++) {
                    magma += PaletteWorlds.block(overworld, x, y, z).m_60713_(Blocks.MAGMA_BLOCK) ? 1 : 0;
                }
            }
        }
        assertTrue(magma > 0);
    }
}
