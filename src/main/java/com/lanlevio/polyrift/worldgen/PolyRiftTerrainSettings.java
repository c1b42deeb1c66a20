/*
 * Turns the selected biomes into a terrain mode by classifying them with PolyRiftTerrainPolicy and
 * choosing one of three modes, which PolyRiftNoiseGeneratorSettings then applies to the noise
 * router.
 */
package com.lanlevio.polyrift.worldgen;

import com.lanlevio.polyrift.PolyRiftMod;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

public final class PolyRiftTerrainSettings {
    private PolyRiftTerrainSettings() {
    }

    public enum TerrainMode {
        OVERWORLD,
        DRY_OVERWORLD,
        OCEAN_OVERWORLD
    }

    public record Decision(PolyRiftTerrainPolicy.Result policy, TerrainMode mode) {
    }

    public static Decision resolve(Collection<ResourceLocation> selectedBiomes) {
        PolyRiftTerrainPolicy.Result policy = PolyRiftTerrainPolicy.classify(selectedBiomes);
        TerrainMode mode;
        // No ocean id, including empty input, gives DRY_OVERWORLD; every entry ocean gives
        // OCEAN_OVERWORLD; a mix gives OVERWORLD. Example: 4 selected with 1 ocean gives 1 ≠ 4, so
        // OVERWORLD.
        if (!policy.oceanAllowed()) {
            mode = TerrainMode.DRY_OVERWORLD;
        } else if (policy.oceanBiomeCount() == policy.selectedBiomeCount()) {
            mode = TerrainMode.OCEAN_OVERWORLD;
        } else {
            mode = TerrainMode.OVERWORLD;
        }
        return new Decision(policy, mode);
    }

    /**
     * Same decision as resolve, logged with the counts behind it.
     */
    public static Decision resolveAndLog(Collection<ResourceLocation> selectedBiomes) {
        Decision decision = resolve(selectedBiomes);
        PolyRiftMod.LOGGER.info(
            "[PolyRift] Terrain settings decision: mode={}, oceanAllowed={}, oceanBiomeCount={}, selectedBiomes={}",
            decision.mode(),
            decision.policy().oceanAllowed(),
            decision.policy().oceanBiomeCount(),
            decision.policy().selectedBiomeCount()
        );
        return decision;
    }
}
