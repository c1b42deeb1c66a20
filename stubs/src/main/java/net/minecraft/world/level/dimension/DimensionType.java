// Stand-in for Minecraft's DimensionType: here only its build height range.
package net.minecraft.world.level.dimension;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only two ints here, while the game's record holds many more fields.
 */
public record DimensionType(int f_156647_, int f_156648_) {
    public static final ResourceKey<DimensionType> OVERWORLD = key("overworld");
    public static final ResourceKey<DimensionType> NETHER = key("the_nether");
    public static final ResourceKey<DimensionType> END = key("the_end");

    private static ResourceKey<DimensionType> key(final String path) {
        return ResourceKey.m_135785_(Registries.DIMENSION_TYPE, new ResourceLocation("minecraft", path));
    }
}
