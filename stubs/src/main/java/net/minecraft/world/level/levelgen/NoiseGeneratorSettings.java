// Stand-in for Minecraft's NoiseGeneratorSettings, in the order the game's constructor takes them.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;

public record NoiseGeneratorSettings(
        NoiseSettings f_64439_,
        BlockState f_64440_,
        BlockState f_64441_,
        NoiseRouter f_209353_,
        SurfaceRules.RuleSource f_188871_,
        List<Climate.ParameterPoint> f_224370_,
        int f_64444_,
        boolean f_64445_,
        boolean f_158533_,
        boolean m_209369_,
        boolean f_209354_
) {
    /**
     * The game also has amplified, large biomes, caves and floating islands keys; this stub
     * declares only these three.
     */
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = key("overworld");
    public static final ResourceKey<NoiseGeneratorSettings> f_64434_ = key("nether");
    public static final ResourceKey<NoiseGeneratorSettings> f_64435_ = key("end");

    private static ResourceKey<NoiseGeneratorSettings> key(final String path) {
        return ResourceKey.m_135785_(Registries.f_256932_, new ResourceLocation("minecraft", path));
    }
}
