package com.lanlevio.polyrift.worldgen;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Tells which selected biomes are built from the Nether's own terrain.
 */
public final class PolyRiftPhysicalBiomeTerrainFamily {
    /**
     * Exact vanilla IDs only, so Nether biomes from other namespaces keep Overworld terrain.
     */
    private static final Set<String> VANILLA_NETHER_BIOMES = Set.of(
            "minecraft:nether_wastes",
            "minecraft:warped_forest",
            "minecraft:crimson_forest",
            "minecraft:soul_sand_valley",
            "minecraft:basalt_deltas"
    );

    private PolyRiftPhysicalBiomeTerrainFamily() {
    }

    /**
     * A null biomeId, which callers pass for an unkeyed biome, is not Nether-family.
     */
    public static boolean isNetherTerrainFamily(final ResourceLocation biomeId) {
        return biomeId != null && VANILLA_NETHER_BIOMES.contains(biomeId.toString());
    }
}
