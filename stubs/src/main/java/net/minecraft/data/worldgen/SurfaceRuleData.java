// Stand-in for Minecraft's SurfaceRuleData: the surface rules of the built-in noise settings — a
// bedrock floor (and roof in the Nether) and biome-dependent top blocks. Much shorter than the game's.
package net.minecraft.data.worldgen;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.SurfaceRules;

public final class SurfaceRuleData {
    private SurfaceRuleData() {
    }

    public static SurfaceRules.RuleSource overworld() {
        final SurfaceRules.ConditionSource sandy = SurfaceRules.isBiome(biomes("desert", "beach", "warm_ocean"));
        final SurfaceRules.ConditionSource ocean = SurfaceRules.isBiome(biomes("ocean", "deep_ocean", "cold_ocean",
                "deep_cold_ocean", "lukewarm_ocean", "deep_lukewarm_ocean", "frozen_ocean", "deep_frozen_ocean"));
        // The bedrock floor spans a fixed y of -64 to -59 here; the game anchors it to the
        // dimension's bottom and five blocks above.
        return SurfaceRules.sequence(
                SurfaceRules.ifTrue(SurfaceRules.verticalGradient("bedrock_floor", -64, -59), state(Blocks.f_50752_)),
                SurfaceRules.ifTrue(SurfaceRules.stoneDepthFloor(0), SurfaceRules.sequence(
                        SurfaceRules.ifTrue(sandy, state(Blocks.SAND)),
                        SurfaceRules.ifTrue(ocean, state(Blocks.GRAVEL)),
                        SurfaceRules.ifTrue(SurfaceRules.isBiome(biomes("snowy_plains")), state(Blocks.SNOW_BLOCK)),
                        SurfaceRules.ifTrue(SurfaceRules.aboveWater(), state(Blocks.GRASS_BLOCK)),
                        state(Blocks.DIRT))),
                SurfaceRules.ifTrue(SurfaceRules.stoneDepthFloor(3), SurfaceRules.sequence(
                        SurfaceRules.ifTrue(sandy, state(Blocks.SANDSTONE)),
                        SurfaceRules.ifTrue(ocean, state(Blocks.GRAVEL)),
                        state(Blocks.DIRT))));
    }

    /** The Nether's rules. */
    public static SurfaceRules.RuleSource m_194812_() {
        // The floor (0 to 5) and the roof (122 to 127) are fixed here; the game anchors them to
        // the dimension's bottom and top.
        return SurfaceRules.sequence(
                SurfaceRules.ifTrue(SurfaceRules.verticalGradient("bedrock_floor", 0, 5), state(Blocks.f_50752_)),
                SurfaceRules.ifTrue(SurfaceRules.not(SurfaceRules.verticalGradient("bedrock_roof", 122, 127)),
                        state(Blocks.f_50752_)),
                SurfaceRules.ifTrue(SurfaceRules.stoneDepthFloor(0), SurfaceRules.sequence(
                        SurfaceRules.ifTrue(SurfaceRules.isBiome(biomes("soul_sand_valley")), state(Blocks.SOUL_SAND)),
                        SurfaceRules.ifTrue(SurfaceRules.isBiome(biomes("crimson_forest")), state(Blocks.CRIMSON_NYLIUM)),
                        SurfaceRules.ifTrue(SurfaceRules.isBiome(biomes("warped_forest")), state(Blocks.WARPED_NYLIUM)),
                        SurfaceRules.ifTrue(SurfaceRules.isBiome(biomes("basalt_deltas")), state(Blocks.BASALT)))),
                SurfaceRules.ifTrue(SurfaceRules.stoneDepthFloor(3),
                        SurfaceRules.ifTrue(SurfaceRules.isBiome(biomes("soul_sand_valley")), state(Blocks.SOUL_SOIL))));
    }

    /** The End's: none, end stone stays. */
    public static SurfaceRules.RuleSource end() {
        // This is empty here; the game's end() is a rule that places end stone.
        return SurfaceRules.sequence();
    }

    private static SurfaceRules.RuleSource state(final Block block) {
        return SurfaceRules.state(block.m_49966_());
    }

    @SuppressWarnings("unchecked")
    private static ResourceKey<Biome>[] biomes(final String... paths) {
        final ResourceKey<Biome>[] keys = new ResourceKey[paths.length];
        for (int i = 0; i < paths.length; i++) {
            keys[i] = Biomes.key(paths[i]);
        }
        return keys;
    }
}
