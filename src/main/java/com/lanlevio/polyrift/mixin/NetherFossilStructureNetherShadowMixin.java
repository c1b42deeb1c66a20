/*
 * Redirects lookups inside the nether fossil structure's findGenerationPoint when the context's
 * random state carries an associated nether shadow random state: placement then reads the nether
 * stem's chunk generator, a height accessor built from that stem's dimension type, and the shadow
 * random state, instead of the context's own values. Each redirect asks the bridge for the shadow
 * state first and returns the original context value whenever it is null. The generator and height
 * redirects also fall back when the stem lookup yields null. The helpers at the bottom are shared
 * by every redirect and hold no state, so each call resolves everything again.
 */
package com.lanlevio.polyrift.mixin;

import com.lanlevio.polyrift.bridge.RandomStateNetherShadowBridge;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.structures.NetherFossilStructure;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(NetherFossilStructure.class)
public abstract class NetherFossilStructureNetherShadowMixin {

    /**
     * Ordinal 0 picks the first chunkGenerator() call in findGenerationPoint, counted in source
     * order; require = 1 makes Mixin fail at load time if that call is not found, instead of
     * silently skipping it.
     */
    @Redirect(
            method = "findGenerationPoint",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/structure/Structure$GenerationContext;chunkGenerator()Lnet/minecraft/world/level/chunk/ChunkGenerator;",
                    ordinal = 0
            ),
            require = 1
    )
    private ChunkGenerator polyrift$useNetherGeneratorForSeaLevel(
            Structure.GenerationContext context
    ) {
        // The shadow state gates the whole substitution; without one, the method returns exactly
        // what the unredirected call would.
        RandomState netherRandomState =
                polyrift$getAssociatedNetherRandomState(context);

        if (netherRandomState == null) {
            return context.f_226622_();
        }

        // A shadow state alone is not enough: the stem must also resolve, otherwise the context's
        // own generator is kept.
        LevelStem netherStem = polyrift$getNetherStem(context);

        if (netherStem == null) {
            return context.f_226622_();
        }

        // Returns the generator held by the looked-up stem, not the one driving the level being
        // generated.
        return netherStem.f_63976_();
    }

    /**
     * Second chunkGenerator() call; same fallback chain as the ordinal 0 redirect.
     */
    @Redirect(
            method = "findGenerationPoint",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/structure/Structure$GenerationContext;chunkGenerator()Lnet/minecraft/world/level/chunk/ChunkGenerator;",
                    ordinal = 1
            ),
            require = 1
    )
    private ChunkGenerator polyrift$useNetherGeneratorForHeightContext(
            Structure.GenerationContext context
    ) {
        RandomState netherRandomState =
                polyrift$getAssociatedNetherRandomState(context);

        if (netherRandomState == null) {
            return context.f_226622_();
        }

        LevelStem netherStem = polyrift$getNetherStem(context);

        if (netherStem == null) {
            return context.f_226622_();
        }

        return netherStem.f_63976_();
    }

    /**
     * First heightAccessor() call; the substitute is a freshly built accessor, not anything taken
     * from the context.
     */
    @Redirect(
            method = "findGenerationPoint",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/structure/Structure$GenerationContext;heightAccessor()Lnet/minecraft/world/level/LevelHeightAccessor;",
                    ordinal = 0
            ),
            require = 1
    )
    private LevelHeightAccessor polyrift$useNetherHeightForHeightContext(
            Structure.GenerationContext context
    ) {
        RandomState netherRandomState =
                polyrift$getAssociatedNetherRandomState(context);

        if (netherRandomState == null) {
            return context.f_226629_();
        }

        // A new accessor is built on every call; null here means the stem lookup failed.
        LevelHeightAccessor netherHeightAccessor =
                polyrift$createNetherHeightAccessor(context);

        if (netherHeightAccessor == null) {
            return context.f_226629_();
        }

        return netherHeightAccessor;
    }

    /**
     * Third chunkGenerator() call; same fallback chain again.
     */
    @Redirect(
            method = "findGenerationPoint",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/structure/Structure$GenerationContext;chunkGenerator()Lnet/minecraft/world/level/chunk/ChunkGenerator;",
                    ordinal = 2
            ),
            require = 1
    )
    private ChunkGenerator polyrift$useNetherGeneratorForBaseColumn(
            Structure.GenerationContext context
    ) {
        RandomState netherRandomState =
                polyrift$getAssociatedNetherRandomState(context);

        if (netherRandomState == null) {
            return context.f_226622_();
        }

        LevelStem netherStem = polyrift$getNetherStem(context);

        if (netherStem == null) {
            return context.f_226622_();
        }

        return netherStem.f_63976_();
    }

    /**
     * Second heightAccessor() call, handled like the ordinal 0 height redirect.
     */
    @Redirect(
            method = "findGenerationPoint",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/structure/Structure$GenerationContext;heightAccessor()Lnet/minecraft/world/level/LevelHeightAccessor;",
                    ordinal = 1
            ),
            require = 1
    )
    private LevelHeightAccessor polyrift$useNetherHeightForBaseColumn(
            Structure.GenerationContext context
    ) {
        RandomState netherRandomState =
                polyrift$getAssociatedNetherRandomState(context);

        if (netherRandomState == null) {
            return context.f_226629_();
        }

        LevelHeightAccessor netherHeightAccessor =
                polyrift$createNetherHeightAccessor(context);

        if (netherHeightAccessor == null) {
            return context.f_226629_();
        }

        return netherHeightAccessor;
    }

    /**
     * Unlike the generator and height redirects, this one does not consult the stem, so the shadow
     * state is returned even when the stem lookup would give null.
     */
    @Redirect(
            method = "findGenerationPoint",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/levelgen/structure/Structure$GenerationContext;randomState()Lnet/minecraft/world/level/levelgen/RandomState;",
                    ordinal = 0
            ),
            require = 1
    )
    private RandomState polyrift$useNetherRandomStateForBaseColumn(
            Structure.GenerationContext context
    ) {
        RandomState netherRandomState =
                polyrift$getAssociatedNetherRandomState(context);

        if (netherRandomState == null) {
            return context.f_226624_();
        }

        return netherRandomState;
    }

    /**
     * Reads the context's random state directly; redirects only rewrite call sites inside
     * findGenerationPoint, so these helper calls get the real values.
     */
    private static RandomState polyrift$getAssociatedNetherRandomState(
            Structure.GenerationContext context
    ) {
        RandomState randomState = context.f_226624_();
        // The cast goes through Object because RandomState does not declare the bridge interface
        // at compile time; it succeeds only if a mixin adds that interface to RandomState at
        // runtime, otherwise a ClassCastException is thrown.
        RandomStateNetherShadowBridge bridge =
                (RandomStateNetherShadowBridge) (Object) randomState;

        // A null return means there is no shadow state, and every caller then keeps the context's
        // value.
        return bridge.polyrift$getNetherShadowRandomState();
    }

    private static LevelStem polyrift$getNetherStem(
            Structure.GenerationContext context
    ) {
        Registry<LevelStem> levelStemRegistry =
                context.f_226621_()
                        .m_175515_(Registries.f_256862_);

        // Looks up the stem under the key LevelStem.f_63972_ in the context's LevelStem registry;
        // callers treat a null result as no such stem.
        return levelStemRegistry.m_6246_(LevelStem.f_63972_);
    }

    private static LevelHeightAccessor polyrift$createNetherHeightAccessor(
            Structure.GenerationContext context
    ) {
        LevelStem netherStem = polyrift$getNetherStem(context);

        // Propagates the missing-stem case as null so both height redirects can fall back.
        if (netherStem == null) {
            return null;
        }

        DimensionType dimensionType =
                netherStem.f_63975_().m_203334_();

        // Builds a standalone height accessor from two values of the stem's dimension type, so
        // height queries follow that dimension type rather than the level being generated.
        return LevelHeightAccessor.m_186487_(
                dimensionType.f_156647_(),
                dimensionType.f_156648_()
        );
    }
}
