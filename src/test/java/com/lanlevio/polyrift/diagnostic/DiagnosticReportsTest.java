/*
 * Runs a child JVM whose main calls the thorn height witness and the stem height cache counters
 * directly. The test then checks the child's standard error for the two shutdown report lines. The
 * child gets the parent's class path and -javaagent arguments plus the cache flag property, and it
 * must exit with 0. Every expected number follows from the exact call sequence in main, so
 * changing that sequence means changing the asserted lines.
 */
package com.lanlevio.polyrift.diagnostic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

import standin.host.StandInHost;
import standin.host.StandInServer;

/** J16: the witness and cache counters, used as a caller of another version would, add up in the shutdown reports. */
class DiagnosticReportsTest {
    /** The child JVM: one stem with a nested one, observed against a generator-backed level and a plain one. */
    public static void main(final String[] args) {
        final StandInHost host = StandInHost.start(Dist.CLIENT, Set.of());
        // A level backed by a real generator, built from the minecraft:normal preset with seed 1.
        final ServerLevel level = StandInServer.start(host.registries, host.registries.m_175515_(Registries.WORLD_PRESET)
                .m_123013_(ResourceKey.m_135785_(Registries.WORLD_PRESET, new ResourceLocation("minecraft", "normal")))
                .createWorldDimensions(), 1L).overworld();
        // This accessor returns null for its chunk source and block states and spans 384 blocks
        // from -64. The one observation against it matches the report's fallbackCalls=1, while the
        // six against the generator-backed level give generatorCalls=6.
        final LevelAccessor plain = new LevelAccessor() {
            @Override
            public ChunkSource m_7726_() {
                return null;
            }

            @Override
            public BlockState m_8055_(final BlockPos pos) {
                return null;
            }

            @Override
            public int getHeight() {
                return 384;
            }

            @Override
            public int getMinBuildHeight() {
                return -64;
            }
        };
        final Heightmap.Types type = Heightmap.Types.WORLD_SURFACE_WG;
        // The outer stem at 3,4 stays open until it is left near the end of main, so the 7,7 stem
        // is entered and left inside it, which is the report's one concurrent entry and its second
        // stem.
        final ThornHeightRepeatabilityWitness.Stem outer = ThornHeightRepeatabilityWitness.enter(3, 4);
        ThornHeightRepeatabilityWitness.observe(level, 3, 4, type, 70);
        ThornHeightRepeatabilityWitness.leave(ThornHeightRepeatabilityWitness.enter(7, 7));
        ThornHeightRepeatabilityWitness.observe(level, 3, 4, type, 70);
        // A second WORLD_SURFACE_WG result for 3,4 that disagrees with the earlier 70 is what the
        // report counts as a hypothetical mismatch.
        ThornHeightRepeatabilityWitness.observe(level, 3, 4, type, 71);
        ThornHeightRepeatabilityWitness.observe(level, 3, 4, Heightmap.Types.OCEAN_FLOOR_WG, 60);
        ThornHeightRepeatabilityWitness.observe(level, 5, 4, type, 60);
        ThornHeightRepeatabilityWitness.observe(plain, 3, 4, type, 70);
        ThornHeightRepeatabilityWitness.leave(outer);
        // The outer stem has already been left, so this observation is made outside any stem.
        ThornHeightRepeatabilityWitness.observe(level, 3, 4, type, 70);

        // A fresh cache state is installed and its counters are bumped directly: one stem, one
        // miss and two hits, matching the second report line.
        ThornStemHeightCacheState.ACTIVE.set(new ThornStemHeightCacheState());
        ThornStemHeightCacheState.STEMS.increment();
        ThornStemHeightCacheState.MISSES.increment();
        ThornStemHeightCacheState.HITS.increment();
        ThornStemHeightCacheState.HITS.increment();
    }

    @Test
    void shutdownReportsCountWhatTheStemsSaw() throws Exception {
        final List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // Copying every -javaagent argument keeps the test JVM's agents active in the child, so
        // the child runs the same instrumented classes.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(argument -> argument.startsWith("-javaagent:"))
                .forEach(command::add);
        command.addAll(List.of("-Dpolyrift.experimental.thornStemHeightCache=true",
                "-cp", System.getProperty("java.class.path"), DiagnosticReportsTest.class.getName()));
        // Standard output is discarded. Standard error is read to the end before waitFor, so the
        // child cannot stall on a full pipe.
        final Process child = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        final String errors = new String(child.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, child.waitFor(), errors);

        // The trailing space ends the last number, so a value such as concurrentStemEntries=10
        // would not match.
        assertTrue(errors.contains("[POLYRIFT-762U] stems=2 heightCalls=7 generatorCalls=6 fallbackCalls=1"
                + " eligibleFirstResults=1 hypotheticalReuses=2 hypotheticalMismatches=1 ineligibleStemCalls=3"
                + " concurrentStemEntries=1 "), errors);
        assertTrue(errors.contains("[POLYRIFT-762V] enabled=true stems=1 hits=2 misses=1 delegated=0 "), errors);
    }
}
