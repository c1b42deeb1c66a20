/*
 * Holds a per-thread heightmap cache state together with shared stem, hit, miss and delegation
 * counters; the class has no methods, so the code that reads ACTIVE and the public fields decides
 * how they are filled.
 */
package com.lanlevio.polyrift.diagnostic;

import java.util.concurrent.atomic.LongAdder;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public final class ThornStemHeightCacheState {
    public static final ThreadLocal<ThornStemHeightCacheState> ACTIVE = new ThreadLocal<>();
    public static final LongAdder STEMS = new LongAdder();
    public static final LongAdder HITS = new LongAdder();
    public static final LongAdder MISSES = new LongAdder();
    public static final LongAdder DELEGATED = new LongAdder();

    public LevelAccessor world;
    public Heightmap.Types type;
    public int primaryX;
    public int primaryZ;
    public int x;
    public int z;
    public int value;
    public boolean populated;

    static {
        // Boolean.getBoolean runs when the hook fires, so enabled reports the system property at
        // shutdown, not at class load.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.err.println(
                "[POLYRIFT-762V] enabled=" + Boolean.getBoolean("polyrift.experimental.thornStemHeightCache")
                        + " stems=" + STEMS.sum()
                        + " hits=" + HITS.sum()
                        + " misses=" + MISSES.sum()
                        + " delegated=" + DELEGATED.sum()
                        + " (experimental; cached execution is NOT equivalence proof)"
        ), "polyrift-762V-report"));
    }
}
