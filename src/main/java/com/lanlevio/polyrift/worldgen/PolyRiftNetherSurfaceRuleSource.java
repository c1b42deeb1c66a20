package com.lanlevio.polyrift.worldgen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.data.worldgen.SurfaceRuleData;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.minecraftforge.fml.ModList;

/**
 * Supplies PolyRift-specific Nether surface rules.
 *
 * <p>Without TerraBlender, this is exactly Minecraft's vanilla Nether rule source. With TerraBlender,
 * the namespaced Nether surface rules are obtained from TerraBlender via reflection, passing the
 * vanilla rule source as the default.</p>
 */
public final class PolyRiftNetherSurfaceRuleSource {
    private static final String TERRABLENDER_MOD_ID = "terrablender";
    private static final String SURFACE_RULE_MANAGER_CLASS = "terrablender.api.SurfaceRuleManager";
    private static final String RULE_CATEGORY_CLASS = "terrablender.api.SurfaceRuleManager$RuleCategory";

    private PolyRiftNetherSurfaceRuleSource() {
    }

    /**
     * Returns the active PolyRift Nether surface rule source.
     *
     * @return the PolyRift Nether surface rule source
     */
    public static SurfaceRules.RuleSource get() {
        final SurfaceRules.RuleSource vanillaNetherRule = SurfaceRuleData.m_194812_();

        // Returning early here means none of the TerraBlender classes are looked up when the mod
        // is absent.
        if (!ModList.get().isLoaded(TERRABLENDER_MOD_ID)) {
            return vanillaNetherRule;
        }

        try {
            // Reflection keeps TerraBlender off the compile-time dependencies, so this class loads
            // without it.
            final Class<?> surfaceRuleManagerClass = Class.forName(SURFACE_RULE_MANAGER_CLASS);
            final Class<?> ruleCategoryClass = Class.forName(RULE_CATEGORY_CLASS);
            // If NETHER is missing, this throws IllegalArgumentException, which the catch below
            // handles.
            final Object netherCategory = Enum.valueOf(
                    (Class<? extends Enum>) ruleCategoryClass,
                    "NETHER"
            );

            // getMethod finds only a public method with exactly these parameter types.
            final Method getNamespacedRules = surfaceRuleManagerClass.getMethod(
                    "getNamespacedRules",
                    ruleCategoryClass,
                    SurfaceRules.RuleSource.class
            );

            // The receiver is null, so a static method is expected. Exceptions thrown inside
            // TerraBlender arrive wrapped in InvocationTargetException.
            final Object result = getNamespacedRules.invoke(null, netherCategory, vanillaNetherRule);

            // A null result also fails this check.
            if (!(result instanceof SurfaceRules.RuleSource ruleSource)) {
                throw new IllegalStateException(
                        "TerraBlender getNamespacedRules returned an unexpected type."
                );
            }

            return ruleSource;
        } catch (final ClassNotFoundException
                       | NoSuchMethodException
                       | IllegalAccessException
                       | InvocationTargetException
                       | IllegalArgumentException exception) {
            // When TerraBlender is loaded, any failure is fatal. There is no fallback to the
            // vanilla rules.
            throw new IllegalStateException(
                    "TerraBlender is loaded, but PolyRift could not obtain its namespaced Nether surface rules.",
                    exception
            );
        }
    }
}
