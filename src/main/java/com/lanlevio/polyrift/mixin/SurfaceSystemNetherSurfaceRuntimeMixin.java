/*
 * Runs inside buildSurface's per-column, per-block loop and drives the Nether context prepared by
 * SurfaceSystemNetherSurfaceMixin. The XZ redirect takes over the vanilla context's column update
 * and forwards it to both contexts. The injection after each vanilla Y update passes the same
 * depth, water and position values to the Nether context, then decides whether to overwrite the
 * block. Both steps depend on the Nether pair stored on the vanilla context; without that pair,
 * the only added work is forwarding the column update.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.RandomStateNetherShadowBridge;
import com.lanlevio.polyrift.bridge.SurfaceRulesContextNetherSurfaceBridge;
import com.lanlevio.polyrift.worldgen.NetherSurfaceRulesAccess;
import com.lanlevio.polyrift.worldgen.PolyRiftPhysicalBiomeTerrainFamily;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockColumn;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.SurfaceSystem;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * Keeps the separate Nether surface context in step with the vanilla one and, after each vertical
 * update, applies the Nether surface rule to blocks between y 5 and 121 that lie in a Nether-family
 * biome and whose current state is still the Nether default block. Any other block is left untouched.
 * The result is written into the {@link BlockColumn} at the same {@code y}.
 */
@Mixin(SurfaceSystem.class)
public abstract class SurfaceSystemNetherSurfaceRuntimeMixin {

    @Redirect(
            method = "buildSurface",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/SurfaceRules$Context;updateXZ(II)V"
            ),
            require = 1
    )
    private void polyrift$mirrorNetherSurfaceXZ(@Coerce final Object context, final int blockX, final int blockZ) {
        // The redirect replaces the vanilla call, so the vanilla context must be advanced here;
        // leaving this out would keep vanilla rules on the previous column.
        NetherSurfaceRulesAccess.updateXZ(context, blockX, blockZ);
        final SurfaceRulesContextNetherSurfaceBridge bridge = (SurfaceRulesContextNetherSurfaceBridge) context;
        final Object netherContext = bridge.polyrift$getNetherSurfaceContext();
        // A vanilla context without a Nether context receives only the vanilla update.
        if (netherContext == null) {
            return;
        }
        NetherSurfaceRulesAccess.updateXZ(netherContext, blockX, blockZ);
    }

    /**
     * With CAPTURE_FAILHARD, the mixin fails if buildSurface's locals at this point do not match
     * the parameters after ci in type and order, so that list must mirror them exactly.
     */
    @Inject(
            method = "buildSurface",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/SurfaceRules$Context;updateY(IIIIII)V",
                    shift = At.Shift.AFTER
            ),
            locals = LocalCapture.CAPTURE_FAILHARD,
            require = 1
    )
    private void polyrift$applyNetherSurface(
            final RandomState randomState,
            final BiomeManager biomeManager,
            final Registry<Biome> biomeRegistry,
            final boolean useLegacyRandom,
            final WorldGenerationContext worldGenerationContext,
            final ChunkAccess chunkAccess,
            final NoiseChunk noiseChunk,
            final SurfaceRules.RuleSource ruleSource,
            final CallbackInfo ci,
            final BlockPos.MutableBlockPos columnPos,
            final ChunkPos chunkPos,
            final int minBlockX,
            final int minBlockZ,
            final BlockColumn blockColumn,
            @Coerce final Object context,
            @Coerce final Object rule,
            final BlockPos.MutableBlockPos biomePos,
            final int localX,
            final int localZ,
            final int blockX,
            final int blockZ,
            final int surfaceHeight,
            final Holder<Biome> columnBiome,
            final int scanTop,
            final int stoneDepthAbove,
            final int waterHeight,
            final int stoneDepthBoundary,
            final int minBuildHeight,
            final int blockY,
            final BlockState currentState,
            final int stoneDepthBelow
    ) {
        final SurfaceRulesContextNetherSurfaceBridge bridge = (SurfaceRulesContextNetherSurfaceBridge) context;
        final Object netherContext = bridge.polyrift$getNetherSurfaceContext();
        final Object netherRule = bridge.polyrift$getNetherSurfaceRule();
        // If either half of the pair is missing, all Nether work is skipped for this block,
        // including the Y update.
        if (netherContext == null || netherRule == null) {
            return;
        }

        // This runs before the range and biome checks, so the Nether context tracks every y in the
        // column, not only the blocks it may overwrite.
        NetherSurfaceRulesAccess.updateY(
                netherContext,
                stoneDepthAbove,
                stoneDepthBelow,
                waterHeight,
                blockX,
                blockY,
                blockZ
        );

        // Both bounds are inclusive: y 5 and y 121 are processed, while y 4 and y 122 are not.
        if (blockY < 5 || blockY > 121) {
            return;
        }

        final Function<BlockPos, Holder<Biome>> biomeGetter = bridge.polyrift$getBiomeGetter();
        // The biome is looked up at this exact block through the vanilla context's getter; a
        // holder without a key counts as not Nether.
        final Holder<Biome> selectedBiome = biomeGetter.apply(new BlockPos(blockX, blockY, blockZ));
        if (!selectedBiome.m_203543_()
                .map(key -> PolyRiftPhysicalBiomeTerrainFamily.isNetherTerrainFamily(key.m_135782_()))
                .orElse(false)) {
            return;
        }

        // The Nether random state is read again here only to find the Nether default block; a null
        // value skips the block.
        final RandomState netherRandomState = ((RandomStateNetherShadowBridge) (Object) randomState).polyrift$getNetherShadowRandomState();
        if (netherRandomState == null) {
            return;
        }
        final BlockState netherDefaultBlock = ((SurfaceSystemDefaultBlockAccessor) (Object) netherRandomState.m_224580_())
                .polyrift$getDefaultBlock();

        // States are compared by reference, so only that exact state object qualifies; any other
        // state, even of the same block with other properties, is kept.
        if (currentState != netherDefaultBlock) {
            return;
        }

        // A null result means the Nether rule gave no state here, and the column is left as is.
        final BlockState netherSurfaceState = NetherSurfaceRulesAccess.tryApply(netherRule, blockX, blockY, blockZ);
        if (netherSurfaceState == null) {
            return;
        }

        // Only this one y of the column is written; every other position in the column is
        // untouched by this call.
        blockColumn.m_183639_(blockY, netherSurfaceState);
    }
}
