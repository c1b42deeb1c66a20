// Stand-in for Minecraft's Biomes: the game's 1.20.1 biome keys.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the five End keys are constants here, where Minecraft's Biomes declares one for every
 * biome; other keys come from key(path).
 */
public final class Biomes {
    public static final ResourceKey<Biome> f_48210_ = key("the_end");
    public static final ResourceKey<Biome> f_48164_ = key("end_highlands");
    public static final ResourceKey<Biome> f_48163_ = key("end_midlands");
    public static final ResourceKey<Biome> f_48162_ = key("small_end_islands");
    public static final ResourceKey<Biome> f_48165_ = key("end_barrens");

    /** Every biome of the game, in the game's registration order. */
    public static final List<String> VANILLA = List.of(
            "the_void", "plains", "sunflower_plains", "snowy_plains", "ice_spikes", "desert", "swamp",
            "mangrove_swamp", "forest", "flower_forest", "birch_forest", "dark_forest", "old_growth_birch_forest",
            "old_growth_pine_taiga", "old_growth_spruce_taiga", "taiga", "snowy_taiga", "savanna", "savanna_plateau",
            "windswept_hills", "windswept_gravelly_hills", "windswept_forest", "windswept_savanna", "jungle",
            "sparse_jungle", "bamboo_jungle", "badlands", "eroded_badlands", "wooded_badlands", "meadow",
            "cherry_grove", "grove", "snowy_slopes", "frozen_peaks", "jagged_peaks", "stony_peaks", "river",
            "frozen_river", "beach", "snowy_beach", "stony_shore", "warm_ocean", "lukewarm_ocean",
            "deep_lukewarm_ocean", "ocean", "deep_ocean", "cold_ocean", "deep_cold_ocean", "frozen_ocean",
            "deep_frozen_ocean", "mushroom_fields", "dripstone_caves", "lush_caves", "deep_dark", "nether_wastes",
            "warped_forest", "crimson_forest", "soul_sand_valley", "basalt_deltas", "the_end", "end_highlands",
            "end_midlands", "small_end_islands", "end_barrens");

    private Biomes() {
    }

    public static ResourceKey<Biome> key(final String path) {
        return ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft", path));
    }
}
