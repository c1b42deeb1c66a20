/*
 * Wraps Minecraft's surface rule context and rule types behind static methods that pass them as
 * plain Object, so callers never name those types. The class extends SurfaceRules so that Context
 * and SurfaceRule resolve here by simple name. createContext builds a Context from the generator
 * state, updateXZ and updateY pass coordinates into it, applyRule evaluates a RuleSource against
 * it, and tryApply queries the resulting rule at a block position. Each method casts its Object
 * argument back to the expected type, so an object of another type fails with ClassCastException.
 */
package com.lanlevio.polyrift.worldgen;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.SurfaceSystem;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

/**
 * Accessor for Minecraft's non-public surface rule context.
 */
public final class NetherSurfaceRulesAccess extends SurfaceRules {
    private NetherSurfaceRulesAccess() {
    }

    public static Object createContext(
            final SurfaceSystem surfaceSystem,
            final RandomState randomState,
            final ChunkAccess chunkAccess,
            final NoiseChunk noiseChunk,
            final Function<BlockPos, Holder<Biome>> biomeGetter,
            final Registry<Biome> biomeRegistry,
            final WorldGenerationContext worldGenerationContext
    ) {
        return new Context(
                surfaceSystem,
                randomState,
                chunkAccess,
                noiseChunk,
                biomeGetter,
                biomeRegistry,
                worldGenerationContext
        );
    }

    public static Object applyRule(
            final RuleSource ruleSource,
            final Object opaqueContext
    ) {
        final Context context = (Context) opaqueContext;
        // The object returned here is what tryApply expects as its opaqueRule argument.
        return ruleSource.apply(context);
    }

    public static void updateXZ(final Object opaqueContext, final int blockX, final int blockZ) {
        final Context context = (Context) opaqueContext;
        // Block X and Z go to m_189569_ unchanged and in that order.
        context.m_189569_(blockX, blockZ);
    }

    public static void updateY(
            final Object opaqueContext,
            final int stoneDepthAbove,
            final int stoneDepthBelow,
            final int waterHeight,
            final int blockX,
            final int blockY,
            final int blockZ
    ) {
        final Context context = (Context) opaqueContext;
        // Arguments keep the order received: both stone depths, water height, then block X, Y and
        // Z.
        context.m_189576_(stoneDepthAbove, stoneDepthBelow, waterHeight, blockX, blockY, blockZ);
    }

    public static BlockState tryApply(final Object opaqueRule, final int blockX, final int blockY, final int blockZ) {
        final SurfaceRule rule = (SurfaceRule) opaqueRule;
        return rule.m_183550_(blockX, blockY, blockZ);
    }
}
