/*
 * Hooks the point in buildSurface where the surface rule source is bound to its context, and uses
 * it to prepare a second, Nether surface evaluator for the chunk. The Nether RandomState is read
 * from the overworld RandomState and the Nether WorldGenerationContext from the NoiseChunk; both
 * are set elsewhere. Only when both exist is a Nether context built and the Nether rule bound to
 * it. That pair is stored on the vanilla context, where SurfaceSystemNetherSurfaceRuntimeMixin
 * reads it during the same buildSurface call.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.NoiseChunkNetherSurfaceContextBridge;
import com.lanlevio.polyrift.bridge.RandomStateNetherShadowBridge;
import com.lanlevio.polyrift.bridge.SurfaceRulesContextNetherSurfaceBridge;
import com.lanlevio.polyrift.worldgen.NetherSurfaceRulesAccess;
import com.lanlevio.polyrift.worldgen.PolyRiftNetherSurfaceRuleSource;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.NoiseChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraft.world.level.levelgen.SurfaceSystem;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * When the active {@link RandomState} carries a Nether shadow random state and the {@link NoiseChunk}
 * carries a Nether surface {@link WorldGenerationContext}, builds a separate Nether surface context,
 * applies the generated Nether surface rule source to it and stores both on the vanilla context. The
 * original rule source is always applied to the vanilla context and its result returned.
 */
@Mixin(SurfaceSystem.class)
public abstract class SurfaceSystemNetherSurfaceMixin {

    /**
     * The parameters after the context capture buildSurface's own arguments, which is how the
     * redirect reaches the random state, chunk and NoiseChunk.
     */
    @Redirect(
            method = "buildSurface",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/SurfaceRules$RuleSource;apply(Ljava/lang/Object;)Ljava/lang/Object;"
            ),
            require = 1
    )
    @Coerce
    private Object polyrift$armNetherSurfaceEvaluator(
            final SurfaceRules.RuleSource ruleSource,
            @Coerce final Object context,
            final RandomState overworldRandomState,
            final BiomeManager biomeManager,
            final Registry<Biome> biomeRegistry,
            final boolean useLegacyRandom,
            final WorldGenerationContext overworldWorldGenerationContext,
            final ChunkAccess chunkAccess,
            final NoiseChunk noiseChunk,
            final SurfaceRules.RuleSource buildSurfaceRuleSource
    ) {
        final RandomState netherRandomState = ((RandomStateNetherShadowBridge) (Object) overworldRandomState)
                .polyrift$getNetherShadowRandomState();
        final WorldGenerationContext netherWorldGenerationContext = ((NoiseChunkNetherSurfaceContextBridge) (Object) noiseChunk)
                .polyrift$getNetherSurfaceWorldGenerationContext();
        // If either value is missing, nothing is stored on this context and the vanilla path alone
        // runs.
        if (netherRandomState != null && netherWorldGenerationContext != null) {
            // The vanilla context's biome lookup is reused, so the Nether rules test the same
            // biomes that the vanilla rules see.
            final Function<BlockPos, Holder<Biome>> biomeGetter = ((SurfaceRulesContextNetherSurfaceBridge) (Object) context)
                    .polyrift$getBiomeGetter();
            // The Nether context gets the Nether random state, the value from its m_224580_ and
            // the Nether generation context, but the same chunk and NoiseChunk as the vanilla
            // context.
            final Object netherContext = NetherSurfaceRulesAccess.createContext(
                    netherRandomState.m_224580_(),
                    netherRandomState,
                    chunkAccess,
                    noiseChunk,
                    biomeGetter,
                    biomeRegistry,
                    netherWorldGenerationContext
            );
            // The context and the rule bound to it are stored in one call, so the stored rule
            // always belongs to the stored context.
            final Object netherRule = NetherSurfaceRulesAccess.applyRule(PolyRiftNetherSurfaceRuleSource.get(), netherContext);
            ((SurfaceRulesContextNetherSurfaceBridge) (Object) context).polyrift$setNetherSurfaceContext(netherContext, netherRule);
        }
        // The vanilla rule source is bound through the same helper, and its result is returned in
        // place of the redirected call's result.
        return NetherSurfaceRulesAccess.applyRule(ruleSource, context);
    }
}
