/*
 * Classifies a biome as ocean or land by exact match of its full identifier string against nine
 * vanilla ocean ids, then maps that class to a density offset of -0.10 for ocean and 0.0 for land.
 */
package com.lanlevio.polyrift.worldgen;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Maps a selected base biome to bounded terrain nuances.
 */
public final class PolyRiftLocalTerrainPolicy {
    private static final Set<String> VANILLA_OCEAN_BIOMES = Set.of(
            "minecraft:ocean",
            "minecraft:deep_ocean",
            "minecraft:cold_ocean",
            "minecraft:deep_cold_ocean",
            "minecraft:lukewarm_ocean",
            "minecraft:deep_lukewarm_ocean",
            "minecraft:frozen_ocean",
            "minecraft:deep_frozen_ocean",
            "minecraft:warm_ocean"
    );

    private static final double LAND_DENSITY_ADJUSTMENT = 0.0;
    private static final double OCEAN_DENSITY_ADJUSTMENT = -0.10;

    public enum LocalTerrainType {
        LAND,
        OCEAN
    }

    private PolyRiftLocalTerrainPolicy() {
    }

    public static LocalTerrainType classify(final ResourceLocation biomeId) {
        // For example, "minecraft:deep_ocean" gives OCEAN, while a river or any biome outside the
        // minecraft namespace gives LAND.
        if (VANILLA_OCEAN_BIOMES.contains(biomeId.toString())) {
            return LocalTerrainType.OCEAN;
        }

        return LocalTerrainType.LAND;
    }

    public static double densityAdjustment(final LocalTerrainType localTerrainType) {
        // Any value other than OCEAN, including null, gets the land offset.
        return localTerrainType == LocalTerrainType.OCEAN
                ? OCEAN_DENSITY_ADJUSTMENT
                : LAND_DENSITY_ADJUSTMENT;
    }
}
