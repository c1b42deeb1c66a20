/*
 * Checks the static biome rules directly, with no world started: which terrain mode a biome list
 * resolves to, which biomes get a density adjustment, and which count as Nether-family terrain.
 * The ocean cases show that the namespace matters, since an ocean path outside minecraft is
 * treated as land.
 */
package com.lanlevio.polyrift.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The biome rules that the terrain jobs rest on. */
class PolyRiftTerrainRulesTest {
    private static List<ResourceLocation> ids(final String... ids) {
        return java.util.Arrays.stream(ids).map(ResourceLocation::new).toList();
    }

    @Test
    void terrainModeFollowsTheOceanShareOfTheSelection() {
        // An empty list gives DRY_OVERWORLD, an all-ocean list gives OCEAN_OVERWORLD, and one
        // ocean plus one land biome gives OVERWORLD.
        assertEquals(PolyRiftTerrainSettings.TerrainMode.DRY_OVERWORLD, PolyRiftTerrainSettings.resolve(List.of()).mode());
        assertEquals(PolyRiftTerrainSettings.TerrainMode.OCEAN_OVERWORLD,
                PolyRiftTerrainSettings.resolve(ids("minecraft:ocean", "minecraft:deep_frozen_ocean")).mode());
        assertEquals(PolyRiftTerrainSettings.TerrainMode.OVERWORLD,
                PolyRiftTerrainSettings.resolve(ids("minecraft:ocean", "minecraft:plains")).mode());
        // An ocean outside the minecraft namespace counts as land.
        assertEquals(PolyRiftTerrainSettings.TerrainMode.DRY_OVERWORLD,
                PolyRiftTerrainSettings.resolve(ids("alpha:ocean", "minecraft:plains")).mode());
    }

    @Test
    void onlyVanillaOceansLowerTheLocalDensity() {
        // A minecraft ocean is adjusted by exactly -0.10, the same value PaletteWorldTest
        // subtracts from the final density.
        assertEquals(-0.10, PolyRiftLocalTerrainPolicy.densityAdjustment(
                PolyRiftLocalTerrainPolicy.classify(new ResourceLocation("minecraft:warm_ocean"))));
        assertEquals(0.0, PolyRiftLocalTerrainPolicy.densityAdjustment(
                PolyRiftLocalTerrainPolicy.classify(new ResourceLocation("alpha:warm_ocean"))));
    }

    @Test
    void netherTerrainFamilyIsTheVanillaNetherBiomes() {
        assertTrue(PolyRiftPhysicalBiomeTerrainFamily.isNetherTerrainFamily(new ResourceLocation("minecraft:basalt_deltas")));
        assertFalse(PolyRiftPhysicalBiomeTerrainFamily.isNetherTerrainFamily(new ResourceLocation("minecraft:plains")));
        // A null id is accepted and answers false rather than throwing.
        assertFalse(PolyRiftPhysicalBiomeTerrainFamily.isNetherTerrainFamily(null));
    }
}
