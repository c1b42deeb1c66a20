// Stand-in for Minecraft's Blocks: the blocks that worldgen here places.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    public static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();

    public static final Block AIR = register("air", false, false);
    public static final Block CAVE_AIR = register("cave_air", false, false);
    public static final Block f_50752_ = register("bedrock", true, false);
    public static final Block STONE = register("stone", true, false);
    public static final Block DEEPSLATE = register("deepslate", true, false);
    public static final Block DIRT = register("dirt", true, false);
    public static final Block GRASS_BLOCK = register("grass_block", true, false);
    public static final Block SAND = register("sand", true, false);
    public static final Block SANDSTONE = register("sandstone", true, false);
    public static final Block GRAVEL = register("gravel", true, false);
    public static final Block SNOW_BLOCK = register("snow_block", true, false);
    public static final Block ICE = register("ice", true, false);
    public static final Block MYCELIUM = register("mycelium", true, false);
    public static final Block MUD = register("mud", true, false);
    public static final Block TERRACOTTA = register("terracotta", true, false);
    public static final Block WATER = register("water", false, true);
    public static final Block LAVA = register("lava", false, true);
    public static final Block NETHERRACK = register("netherrack", true, false);
    public static final Block SOUL_SAND = register("soul_sand", true, false);
    public static final Block SOUL_SOIL = register("soul_soil", true, false);
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", true, false);
    public static final Block WARPED_NYLIUM = register("warped_nylium", true, false);
    public static final Block NETHER_WART_BLOCK = register("nether_wart_block", true, false);
    public static final Block WARPED_WART_BLOCK = register("warped_wart_block", true, false);
    public static final Block BASALT = register("basalt", true, false);
    public static final Block BLACKSTONE = register("blackstone", true, false);
    public static final Block MAGMA_BLOCK = register("magma_block", true, false);
    public static final Block END_STONE = register("end_stone", true, false);

    private Blocks() {
    }

    /**
     * Minecraft's Blocks registers each block in the game's block registry; here a block can be
     * found by id through BY_ID, filled in declaration order as the static fields initialize, so
     * BY_ID must stay declared above them.
     */
    private static Block register(final String path, final boolean solid, final boolean fluid) {
        final Block block = new Block(new ResourceLocation("minecraft", path), solid, fluid);
        BY_ID.put(block.id(), block);
        return block;
    }
}
