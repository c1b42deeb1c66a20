// Stand-in for Minecraft's SurfaceRules: rule sources that, bound to a Context, pick the block for the
// current position of a surface pass (null keeps the block). Only the rule and condition kinds the
// stand-in's surface data uses are here.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class SurfaceRules {
    protected SurfaceRules() {
    }

    public interface RuleSource extends Function<Context, SurfaceRule> {
    }

    public interface ConditionSource extends Function<Context, Condition> {
    }

    protected interface SurfaceRule {
        BlockState m_183550_(int blockX, int blockY, int blockZ);
    }

    protected interface Condition {
        boolean test();
    }

    public static RuleSource state(final BlockState state) {
        return context -> (x, y, z) -> state;
    }

    /** The first rule that gives a block. */
    public static RuleSource sequence(final RuleSource... sources) {
        return context -> {
            final List<SurfaceRule> rules = Arrays.stream(sources).map(source -> source.apply(context)).toList();
            return (x, y, z) -> {
                for (final SurfaceRule rule : rules) {
                    final BlockState state = rule.m_183550_(x, y, z);
                    if (state != null) {
                        return state;
                    }
                }
                return null;
            };
        };
    }

    public static RuleSource ifTrue(final ConditionSource condition, final RuleSource then) {
        return context -> {
            final Condition test = condition.apply(context);
            final SurfaceRule rule = then.apply(context);
            return (x, y, z) -> test.test() ? rule.m_183550_(x, y, z) : null;
        };
    }

    public static ConditionSource not(final ConditionSource condition) {
        return context -> {
            final Condition test = condition.apply(context);
            return () -> !test.test();
        };
    }

    @SafeVarargs
    public static ConditionSource isBiome(final ResourceKey<Biome>... biomes) {
        final Set<ResourceLocation> ids = Set.copyOf(Arrays.stream(biomes).map(ResourceKey::m_135782_).toList());
        return context -> () -> context.biome().m_203543_().map(key -> ids.contains(key.m_135782_())).orElse(false);
    }

    /** Within depth blocks of the top of the stone below an open floor (0: the floor block itself). */
    public static ConditionSource stoneDepthFloor(final int depth) {
        // The game's stone depth check also adds the column's surface depth and, when asked, a
        // secondary noise depth; this counts only the fixed depth.
        return context -> () -> context.stoneDepthAbove <= 1 + depth;
    }

    /** Not under a fluid, or in its top block. */
    public static ConditionSource aboveWater() {
        // The game's water check takes its offset and a surface depth multiplier as arguments;
        // this one is fixed at an offset of -1 with no surface depth term.
        return context -> () -> context.waterHeight == Integer.MIN_VALUE || context.blockY >= context.waterHeight - 1;
    }

    /** True at and below trueAtAndBelow, false at and above falseAtAndAbove, by chance between (the named random). */
    public static ConditionSource verticalGradient(final String randomName, final int trueAtAndBelow,
                                                   final int falseAtAndAbove) {
        // Bounds here are plain block heights; the game takes vertical anchors and resolves them
        // against the generation context.
        final ResourceLocation id = new ResourceLocation(randomName);
        return context -> {
            final PositionalRandomFactory random = context.randomState.m_224565_(id);
            return () -> {
                final int y = context.blockY;
                if (y <= trueAtAndBelow) {
                    return true;
                }
                if (y >= falseAtAndAbove) {
                    return false;
                }
                final double chance = Mth.m_144914_(y, trueAtAndBelow, falseAtAndAbove, 1.0D, 0.0D);
                return random.m_213715_(context.blockX, y, context.blockZ).m_188501_() < chance;
            };
        };
    }

    /** Where a surface pass stands: the column, the block in it and its depths. */
    protected static final class Context {
        final SurfaceSystem system;
        final RandomState randomState;
        final ChunkAccess chunk;
        final NoiseChunk noiseChunk;
        private final Function<BlockPos, Holder<Biome>> biomeGetter;
        final Registry<Biome> biomes;
        final WorldGenerationContext context;
        int blockX;
        int blockY;
        int blockZ;
        int stoneDepthAbove;
        int stoneDepthBelow;
        int waterHeight;
        private Holder<Biome> biome;

        public Context(final SurfaceSystem system, final RandomState randomState, final ChunkAccess chunk,
                       final NoiseChunk noiseChunk, final Function<BlockPos, Holder<Biome>> biomeGetter,
                       final Registry<Biome> biomes, final WorldGenerationContext context) {
            this.system = system;
            this.randomState = randomState;
            this.chunk = chunk;
            this.noiseChunk = noiseChunk;
            this.biomeGetter = biomeGetter;
            this.biomes = biomes;
            this.context = context;
        }

        /** updateXZ: a new column. */
        public void m_189569_(final int blockX, final int blockZ) {
            // The game also works out the column's surface depth and secondary surface value here;
            // this stub only stores the coordinates.
            this.blockX = blockX;
            this.blockZ = blockZ;
        }

        /** updateY: the next block down the column. */
        public void m_189576_(final int stoneDepthAbove, final int stoneDepthBelow, final int waterHeight,
                              final int blockX, final int blockY, final int blockZ) {
            this.stoneDepthAbove = stoneDepthAbove;
            this.stoneDepthBelow = stoneDepthBelow;
            this.waterHeight = waterHeight;
            this.blockX = blockX;
            this.blockY = blockY;
            this.blockZ = blockZ;
            this.biome = null;
        }

        Holder<Biome> biome() {
            if (this.biome == null) {
                this.biome = this.biomeGetter.apply(new BlockPos(this.blockX, this.blockY, this.blockZ));
            }
            return this.biome;
        }
    }
}
