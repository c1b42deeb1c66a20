/*
 * Counts, without changing any result, how often heightmap reads inside a stem would have repeated
 * the stem's first reading. enter installs a per-thread Stem for a column and returns the one it
 * replaced, which must be passed back to leave to restore nesting. observe is given each real
 * result and classifies it against the current thread's Stem. Counters are shared by all threads
 * and are printed once by a shutdown hook.
 */
package com.lanlevio.polyrift.diagnostic;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Observation-only witness for heightmap queries made inside a stem.
 *
 * <p>Callers always receive the real heightmap value. Within a stem, the
 * witness records the first generator-backed result for the stem's column
 * and counts whether later queries with the same level and heightmap type
 * would have matched it. It never substitutes the recorded value and must
 * not be interpreted as a production cache.
 */
public final class ThornHeightRepeatabilityWitness {
    private ThornHeightRepeatabilityWitness() {}

    /**
     * Per-stem record used only by the thread that entered it; world, type and firstValue mean
     * something only once seen is true.
     */
    public static final class Stem {
        final int x;
        final int z;
        LevelAccessor world;
        Heightmap.Types type;
        int firstValue;
        boolean seen;

        Stem(int x, int z) {
            this.x = x;
            this.z = z;
        }
    }

    private static final ThreadLocal<Stem> CURRENT = new ThreadLocal<>();
    /**
     * Stems open right now across all threads, so both nested entries on one thread and concurrent
     * entries on different threads push it above 1.
     */
    private static final AtomicInteger ACTIVE_STEMS = new AtomicInteger();
    private static final LongAdder STEMS = new LongAdder();
    private static final LongAdder CALLS = new LongAdder();
    private static final LongAdder GENERATOR_CALLS = new LongAdder();
    private static final LongAdder FALLBACK_CALLS = new LongAdder();
    private static final LongAdder ELIGIBLE_FIRST_RESULTS = new LongAdder();
    private static final LongAdder ELIGIBLE_REUSES = new LongAdder();
    private static final LongAdder HYPOTHETICAL_MISMATCHES = new LongAdder();
    private static final LongAdder INELIGIBLE_STEM_CALLS = new LongAdder();
    private static final LongAdder OVERLAP_STEMS = new LongAdder();

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.err.println(
                "[POLYRIFT-762U] stems=" + STEMS.sum()
                        + " heightCalls=" + CALLS.sum()
                        + " generatorCalls=" + GENERATOR_CALLS.sum()
                        + " fallbackCalls=" + FALLBACK_CALLS.sum()
                        + " eligibleFirstResults=" + ELIGIBLE_FIRST_RESULTS.sum()
                        + " hypotheticalReuses=" + ELIGIBLE_REUSES.sum()
                        + " hypotheticalMismatches=" + HYPOTHETICAL_MISMATCHES.sum()
                        + " ineligibleStemCalls=" + INELIGIBLE_STEM_CALLS.sum()
                        + " concurrentStemEntries=" + OVERLAP_STEMS.sum()
                        + " (real results always returned; observational only; zero mismatches is not proof)"
                ), "polyrift-762U-report"));
    }

    public static Stem enter(int x, int z) {
        Stem previous = CURRENT.get();
        CURRENT.set(new Stem(x, z));
        STEMS.increment();
        if (ACTIVE_STEMS.incrementAndGet() > 1) {
            OVERLAP_STEMS.increment();
        }
        return previous;
    }

    /**
     * A null previous removes the thread-local entry instead of storing null; the decrement sits
     * in finally so the active count drops even if restoring throws.
     */
    public static void leave(Stem previous) {
        try {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        } finally {
            ACTIVE_STEMS.decrementAndGet();
        }
    }

    public static void observe(LevelAccessor world, int x, int z, Heightmap.Types type, int result) {
        CALLS.increment();
        // Every call is tallied as generator-backed or fallback before the stem check, so calls
        // made outside any stem still count.
        boolean generator = world.m_7726_() instanceof ServerChunkCache;
        if (generator) {
            GENERATOR_CALLS.increment();
        } else {
            FALLBACK_CALLS.increment();
        }
        Stem stem = CURRENT.get();
        if (stem == null) {
            return;
        }
        // Only generator-backed reads of the stem's own column are eligible; reads of other
        // columns inside the stem count as ineligible.
        if (!generator || x != stem.x || z != stem.z) {
            INELIGIBLE_STEM_CALLS.increment();
            return;
        }
        // The first eligible read fixes the world and type to compare against; later reads match
        // only on the same world instance and the same type, and a differing value counts as a
        // mismatch without replacing the recorded one.
        if (!stem.seen) {
            stem.world = world;
            stem.type = type;
            stem.firstValue = result;
            stem.seen = true;
            ELIGIBLE_FIRST_RESULTS.increment();
        } else if (stem.world == world && stem.type == type) {
            ELIGIBLE_REUSES.increment();
            if (stem.firstValue != result) {
                HYPOTHETICAL_MISMATCHES.increment();
            }
        } else {
            INELIGIBLE_STEM_CALLS.increment();
        }
    }
}
