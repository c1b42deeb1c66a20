/*
 * Derives replacement noise generator settings from the original ones according to the chosen
 * terrain mode, or hands back the original holder unchanged for OVERWORLD. For the other modes it
 * reads the router's continents function and combines it with a constant boundary. It then walks
 * the depth, initial density and final density graphs, swapping each node equal to the old
 * continents for the adjusted one. In OCEAN_OVERWORLD it also caps a sub-expression of depth,
 * checks exact replacement counts and joins a Y-based term into final density. Finally it rebuilds
 * the router and settings around the changed slots and logs the counts.
 */
package com.lanlevio.polyrift.worldgen;

import com.lanlevio.polyrift.PolyRiftMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;

public final class PolyRiftNoiseGeneratorSettings {
    /**
     * Combined with the router's continents in both non-vanilla modes, and reported in both
     * resolve and resolveAndLog logs.
     */
    private static final double CONTINENTALNESS_BOUNDARY = -0.15D;
    private static final double OCEAN_DEPTH_EXPRESSION_CEILING = 0.0D;
    /**
     * Start and full Y and the value of the term that only OCEAN_OVERWORLD joins into final
     * density.
     */
    private static final int OCEAN_SURFACE_SHAVE_START_Y = 58;
    private static final int OCEAN_SURFACE_SHAVE_FULL_Y = 63;
    private static final double OCEAN_SURFACE_SHAVE = -0.3D;

    private PolyRiftNoiseGeneratorSettings() {
    }

    /**
     * Returns the very same holder for OVERWORLD; any other mode builds new settings, and throws
     * IllegalStateException when the router shape or the ocean replacement counts differ from what
     * the rewrite expects.
     */
    public static Holder<NoiseGeneratorSettings> resolve(PolyRiftTerrainSettings.Decision decision, Holder<NoiseGeneratorSettings> originalSettings) {
        if (decision.mode() == PolyRiftTerrainSettings.TerrainMode.OVERWORLD) {
            return originalSettings;
        }

        NoiseGeneratorSettings original = originalSettings.m_203334_();
        NoiseRouter originalRouter = original.f_209353_();
        // The continents slot must be a holder reference so its underlying function can be read;
        // any other router shape stops here instead of being rewritten.
        if (!(originalRouter.f_209386_() instanceof DensityFunctions.HolderHolder continentsHolder)) {
            throw new IllegalStateException("PolyRift expected router.continents() to be HolderHolder");
        }

        DensityFunction vanillaContinentsValue = continentsHolder.f_208636_().m_203334_();
        // The identity visit rebuilds the continents graph the same way the later rewrite visits
        // rebuild every node, so this copy can be matched with equals against the nodes those
        // visitors receive.
        DensityFunction normalizedVanillaContinents = vanillaContinentsValue.m_207456_(new DensityFunction.Visitor() {
            @Override
            public DensityFunction m_214017_(DensityFunction function) {
                return function;
            }
        });

        DensityFunction adjustedContinents;
        // Both modes combine the router's continents slot as it stands (not the rebuilt copy) with
        // the constant boundary, each through a different two-argument operation; an enum value
        // without a branch here throws.
        if (decision.mode() == PolyRiftTerrainSettings.TerrainMode.DRY_OVERWORLD) {
            adjustedContinents = DensityFunctions.m_208382_(originalRouter.f_209386_(), DensityFunctions.m_208264_(CONTINENTALNESS_BOUNDARY));
        } else if (decision.mode() == PolyRiftTerrainSettings.TerrainMode.OCEAN_OVERWORLD) {
            adjustedContinents = DensityFunctions.m_208375_(originalRouter.f_209386_(), DensityFunctions.m_208264_(CONTINENTALNESS_BOUNDARY));
        } else {
            throw new IllegalStateException("Unhandled PolyRift terrain mode: " + decision.mode());
        }

        // Each graph is rewritten separately with a fresh counter; the continents counts are only
        // logged, so zero matches does not fail.
        RewriteCounter depthCounter = new RewriteCounter();
        DensityFunction adjustedDepth = rewriteNormalizedContinentsGraph(originalRouter.f_209388_(), normalizedVanillaContinents, adjustedContinents, depthCounter);
        RewriteCounter initialCounter = new RewriteCounter();
        DensityFunction adjustedInitialDensity = rewriteNormalizedContinentsGraph(originalRouter.f_209390_(), normalizedVanillaContinents, adjustedContinents, initialCounter);
        RewriteCounter finalCounter = new RewriteCounter();
        DensityFunction adjustedFinalDensity = rewriteNormalizedContinentsGraph(originalRouter.f_209391_(), normalizedVanillaContinents, adjustedContinents, finalCounter);
        // Outside OCEAN_OVERWORLD these keep the rewritten graphs; the ocean branch below replaces
        // them.
        DensityFunction depthForMode = adjustedDepth;
        DensityFunction initialDensityForMode = adjustedInitialDensity;
        DensityFunction finalDensityForMode = adjustedFinalDensity;
        RewriteCounter initialDepthExpressionCounter = new RewriteCounter();
        RewriteCounter finalDepthExpressionCounter = new RewriteCounter();

        if (decision.mode() == PolyRiftTerrainSettings.TerrainMode.OCEAN_OVERWORLD) {
            // The node under the rewritten depth root is combined with the 0.0 ceiling and swapped
            // in wherever an equal node appears in initial and final density. Exactly one match in
            // initial and three in final are required; any other count, such as zero after a
            // graph-shape change, throws here.
            DensityFunction adjustedTopDepthExpression = transformedTopDepthExpression(adjustedDepth);
            DensityFunction cappedTopDepthExpression = DensityFunctions.m_208375_(adjustedTopDepthExpression, DensityFunctions.m_208264_(OCEAN_DEPTH_EXPRESSION_CEILING));
            // The depth slot itself is also combined with the same ceiling, apart from the
            // sub-expression swap above.
            depthForMode = DensityFunctions.m_208375_(adjustedDepth, DensityFunctions.m_208264_(OCEAN_DEPTH_EXPRESSION_CEILING));
            initialDensityForMode = rewriteExactFunctionGraph(adjustedInitialDensity, adjustedTopDepthExpression, cappedTopDepthExpression, initialDepthExpressionCounter);
            finalDensityForMode = rewriteExactFunctionGraph(adjustedFinalDensity, adjustedTopDepthExpression, cappedTopDepthExpression, finalDepthExpressionCounter);

            if (initialDepthExpressionCounter.depthExpressionReplacements != 1 || finalDepthExpressionCounter.depthExpressionReplacements != 3) {
                throw new IllegalStateException("PolyRift OCEAN_OVERWORLD depth-expression cut did not land exactly: initial=" + initialDepthExpressionCounter.depthExpressionReplacements + ", final=" + finalDepthExpressionCounter.depthExpressionReplacements);
            }
        }

        // Joined after the exact-match rewrite, so the new term cannot change the counts checked
        // above.
        if (decision.mode() == PolyRiftTerrainSettings.TerrainMode.OCEAN_OVERWORLD) {
            DensityFunction aboveSeaShave = DensityFunctions.m_208266_(OCEAN_SURFACE_SHAVE_START_Y, OCEAN_SURFACE_SHAVE_FULL_Y, 0.0D, OCEAN_SURFACE_SHAVE);
            finalDensityForMode = DensityFunctions.m_208293_(finalDensityForMode, aboveSeaShave);
        }

        // Only continents, depth, initial density and final density change; every other router
        // function passes through in its original position.
        NoiseRouter adjustedRouter = new NoiseRouter(
            originalRouter.f_209378_(),
            originalRouter.f_209379_(),
            originalRouter.f_209380_(),
            originalRouter.f_209381_(),
            originalRouter.f_209384_(),
            originalRouter.f_224392_(),
            adjustedContinents,
            originalRouter.f_209387_(),
            depthForMode,
            originalRouter.f_209389_(),
            initialDensityForMode,
            finalDensityForMode,
            originalRouter.f_209392_(),
            originalRouter.f_209393_(),
            originalRouter.f_209394_()
        );

        // Every original settings field is kept except the router.
        NoiseGeneratorSettings adjustedSettings = new NoiseGeneratorSettings(
            original.f_64439_(),
            original.f_64440_(),
            original.f_64441_(),
            adjustedRouter,
            original.f_188871_(),
            original.f_224370_(),
            original.f_64444_(),
            original.f_64445_(),
            original.f_158533_(),
            original.m_209369_(),
            original.f_209354_()
        );

        // A zero count here means no node in that graph equaled the rebuilt continents copy.
        PolyRiftMod.LOGGER.info(
            "[PolyRift] {} continentalness rewrite prepared: boundary={}, depthContinentsReplacements={}, initialContinentsReplacements={}, finalContinentsReplacements={}",
            decision.mode(),
            CONTINENTALNESS_BOUNDARY,
            depthCounter.continentsReplacements,
            initialCounter.continentsReplacements,
            finalCounter.continentsReplacements
        );

        if (decision.mode() == PolyRiftTerrainSettings.TerrainMode.OCEAN_OVERWORLD) {
            PolyRiftMod.LOGGER.info(
                "[PolyRift] OCEAN_OVERWORLD effective-depth ceiling prepared: ceiling={}, initialDepthExpressionReplacements={}, finalDepthExpressionReplacements={}",
                OCEAN_DEPTH_EXPRESSION_CEILING,
                initialDepthExpressionCounter.depthExpressionReplacements,
                finalDepthExpressionCounter.depthExpressionReplacements
            );
        }

        if (decision.mode() == PolyRiftTerrainSettings.TerrainMode.OCEAN_OVERWORLD) {
            PolyRiftMod.LOGGER.info(
                "[PolyRift] OCEAN_OVERWORLD above-sea final-density shave prepared: startY={}, fullY={}, fullShave={}",
                OCEAN_SURFACE_SHAVE_START_Y,
                OCEAN_SURFACE_SHAVE_FULL_Y,
                OCEAN_SURFACE_SHAVE
            );
        }

        // A new holder is returned, so in non-OVERWORLD modes callers get a different instance
        // from the one passed in.
        return Holder.m_205709_(adjustedSettings);
    }

    private static DensityFunction rewriteNormalizedContinentsGraph(
        DensityFunction root,
        DensityFunction normalizedVanillaContinents,
        DensityFunction adjustedContinents,
        RewriteCounter counter
    ) {
        // Matching uses equals, not identity; matching nodes become the adjusted continents,
        // others are returned unchanged so the graph keeps its shape.
        return root.m_207456_(new DensityFunction.Visitor() {
            @Override
            public DensityFunction m_214017_(DensityFunction function) {
                if (function.equals(normalizedVanillaContinents)) {
                    counter.continentsReplacements++;
                    return adjustedContinents;
                }
                return function;
            }
        });
    }

    // Returns the second-to-last node visited in the depth graph (the one just below the root).
    private static DensityFunction transformedTopDepthExpression(DensityFunction depthRoot) {
        // Nodes are recorded in visit order; the root is visited after its children and sits last,
        // so size - 2 picks the node before it. Example: recorded [a, b, root] returns b; fewer
        // than two nodes throws.
        List<DensityFunction> nodes = new ArrayList<>();
        depthRoot.m_207456_(new DensityFunction.Visitor() {
            @Override
            public DensityFunction m_214017_(DensityFunction function) {
                nodes.add(function);
                return function;
            }
        });

        if (nodes.size() < 2) {
            throw new IllegalStateException("PolyRift expected adjusted depth graph to contain at least two transformed nodes.");
        }

        return nodes.get(nodes.size() - 2);
    }

    private static DensityFunction rewriteExactFunctionGraph(
        DensityFunction root,
        DensityFunction target,
        DensityFunction replacement,
        RewriteCounter counter
    ) {
        // Counts every node equal to target, wherever it sits in the graph, into
        // depthExpressionReplacements.
        return root.m_207456_(new DensityFunction.Visitor() {
            @Override
            public DensityFunction m_214017_(DensityFunction function) {
                if (function.equals(target)) {
                    counter.depthExpressionReplacements++;
                    return replacement;
                }
                return function;
            }
        });
    }

    /**
     * resolve runs first, so any exception it throws comes before the mode log line; the switch
     * covers all three modes.
     */
    public static Holder<NoiseGeneratorSettings> resolveAndLog(PolyRiftTerrainSettings.Decision decision, Holder<NoiseGeneratorSettings> originalSettings) {
        Holder<NoiseGeneratorSettings> resolved = resolve(decision, originalSettings);
        switch (decision.mode()) {
            case OVERWORLD -> PolyRiftMod.LOGGER.info("[PolyRift] Terrain generator settings: OVERWORLD; exact original settings holder preserved.");
            case DRY_OVERWORLD -> PolyRiftMod.LOGGER.info("[PolyRift] Terrain generator settings: DRY_OVERWORLD; continentalness floor requested at {}.", CONTINENTALNESS_BOUNDARY);
            case OCEAN_OVERWORLD -> PolyRiftMod.LOGGER.info("[PolyRift] Terrain generator settings: OCEAN_OVERWORLD; continentalness ceiling requested at {}.", CONTINENTALNESS_BOUNDARY);
        }
        return resolved;
    }

    /**
     * Anonymous visitors cannot assign captured locals, so counts live in this mutable object;
     * each rewrite gets its own so counts stay per graph.
     */
    private static final class RewriteCounter {
        private int continentsReplacements = 0;
        private int depthExpressionReplacements = 0;
    }
}
