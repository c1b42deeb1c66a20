// Stand-in for TerraBlender's SurfaceRuleManager (that mod can't be had here): just the API the mod reaches by
// reflection. Rules that mods add for a category are tried, in the order added, in front of the default rule.
package terrablender.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.levelgen.SurfaceRules;

public final class SurfaceRuleManager {
    private static final Map<RuleCategory, List<SurfaceRules.RuleSource>> RULES = new EnumMap<>(RuleCategory.class);

    private SurfaceRuleManager() {
    }

    public enum RuleCategory {
        OVERWORLD,
        NETHER
    }

    public static synchronized void addSurfaceRules(final RuleCategory category, final String modId, final SurfaceRules.RuleSource rules) {
        RULES.computeIfAbsent(category, ignored -> new ArrayList<>()).add(rules);
    }

    public static synchronized SurfaceRules.RuleSource getNamespacedRules(final RuleCategory category, final SurfaceRules.RuleSource defaultRules) {
        final List<SurfaceRules.RuleSource> rules = new ArrayList<>(RULES.getOrDefault(category, List.of()));
        rules.add(defaultRules);
        return SurfaceRules.sequence(rules.toArray(SurfaceRules.RuleSource[]::new));
    }
}
