/*
 * Classifies a collection of selected biome ids against fixed sets of vanilla ocean, nether and
 * end ids, compared as the ResourceLocation toString form. classify counts ocean matches and flags
 * nether and end presence in one pass; classifyAndLog does the same and logs the result.
 * PolyRiftTerrainSettings uses the counts to choose a terrain mode.
 */
package com.lanlevio.polyrift.worldgen;

import com.lanlevio.polyrift.PolyRiftMod;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class PolyRiftTerrainPolicy {
    /**
     * Only these nine vanilla ids count as ocean; any other id, modded or not, adds nothing to
     * oceanBiomeCount.
     */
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

    private static final Set<String> VANILLA_NETHER_BIOMES = Set.of(
        "minecraft:nether_wastes",
        "minecraft:warped_forest",
        "minecraft:crimson_forest",
        "minecraft:soul_sand_valley",
        "minecraft:basalt_deltas"
    );

    private static final Set<String> VANILLA_END_BIOMES = Set.of(
        "minecraft:the_end",
        "minecraft:end_highlands",
        "minecraft:end_midlands",
        "minecraft:small_end_islands",
        "minecraft:end_barrens"
    );

    private PolyRiftTerrainPolicy() {
    }

    public static Result classify(Collection<ResourceLocation> selectedBiomes) {
        int oceanBiomeCount = 0;
        boolean netherPresent = false;
        boolean endPresent = false;

        // Every element is counted, so a duplicated id in a list adds to both oceanBiomeCount and
        // the size. Example: [ocean, ocean, plains] gives 2 of 3.
        for (ResourceLocation biomeId : selectedBiomes) {
            String id = biomeId.toString();
            if (VANILLA_OCEAN_BIOMES.contains(id)) {
                oceanBiomeCount++;
            }
            if (VANILLA_NETHER_BIOMES.contains(id)) {
                netherPresent = true;
            }
            if (VANILLA_END_BIOMES.contains(id)) {
                endPresent = true;
            }
        }

        // A single ocean id is enough; empty input yields counts of 0 and all flags false.
        boolean oceanAllowed = oceanBiomeCount > 0;
        return new Result(selectedBiomes.size(), oceanBiomeCount, oceanAllowed, netherPresent, endPresent);
    }

    public static Result classifyAndLog(Collection<ResourceLocation> selectedBiomes) {
        Result result = classify(selectedBiomes);
        PolyRiftMod.LOGGER.info(
            "[PolyRift] Terrain policy: selectedBiomes={}, oceanBiomeCount={}, oceanAllowed={}, netherPresent={}, endPresent={}",
            result.selectedBiomeCount(),
            result.oceanBiomeCount(),
            result.oceanAllowed(),
            result.netherPresent(),
            result.endPresent()
        );
        return result;
    }

    /**
     * selectedBiomeCount is the raw collection size, including non-vanilla and duplicate entries.
     */
    public record Result(
        int selectedBiomeCount,
        int oceanBiomeCount,
        boolean oceanAllowed,
        boolean netherPresent,
        boolean endPresent
    ) {
    }
}
