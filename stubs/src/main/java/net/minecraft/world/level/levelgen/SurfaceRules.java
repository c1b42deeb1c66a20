// Stand-in for Minecraft's SurfaceRules (placeholder: the worldgen stand-in fills it in).
package net.minecraft.world.level.levelgen;

import java.util.function.Function;

import net.minecraft.world.level.block.state.BlockState;

public class SurfaceRules {
    protected SurfaceRules() {
    }

    public interface RuleSource extends Function<Context, SurfaceRule> {
    }

    protected interface SurfaceRule {
        BlockState m_183550_(int blockX, int blockY, int blockZ);
    }

    protected static final class Context {
    }
}
