// Part of the stand-in host, not of the game: the integrated server that "Create New World" starts.
// One ServerLevel per level stem; chunks generate on request, on the calling thread.
package standin.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.PlayerRespawnLogic;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class StandInServer {
    private static StandInServer current;

    public final long seed;
    public final RegistryAccess.Frozen registryAccess;
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    /** Where the spawn search found a floor in the Overworld (null if it found none near the origin). */
    public final BlockPos spawn;

    private StandInServer(final RegistryAccess.Frozen worldgenRegistries, final WorldDimensions dimensions, final long seed) {
        this.seed = seed;
        final Registry<LevelStem> stems = new Registry<>(Registries.f_256862_);
        dimensions.dimensions().forEach((key, stem) -> stems.register(key.m_135782_(), stem));
        final List<Registry<?>> registries = new ArrayList<>();
        for (final ResourceKey<? extends Registry<?>> key : List.of(Registries.f_256952_, Registries.DIMENSION_TYPE,
                Registries.f_256865_, Registries.f_256932_, Registries.WORLD_PRESET)) {
            registries.add(worldgenRegistries.m_175515_(key));
        }
        registries.add(stems);
        this.registryAccess = RegistryAccess.of(registries);
        dimensions.dimensions().forEach((key, stem) -> {
            final ResourceKey<Level> levelKey = Level.key(key.m_135782_());
            this.levels.put(levelKey, new ServerLevel(levelKey, stem, seed, this.registryAccess));
        });
        this.spawn = findSpawn(overworld());
    }

    /** Creates a world with these dimensions and seed; it becomes the current one. */
    public static StandInServer start(final RegistryAccess.Frozen worldgenRegistries, final WorldDimensions dimensions, final long seed) {
        current = new StandInServer(worldgenRegistries, dimensions, seed);
        return current;
    }

    public static StandInServer current() {
        return current;
    }

    public ServerLevel overworld() {
        return this.levels.get(Level.f_46428_);
    }

    public ServerLevel level(final ResourceKey<Level> key) {
        return this.levels.get(key);
    }

    /** One column of a level, for printing: its biome at y 64 and its blocks top-down as runs ("stone x12"). */
    public static String describeColumn(final ServerLevel level, final int x, final int z) {
        final StringBuilder out = new StringBuilder(level.m_203675_(x >> 2, 16, z >> 2).m_203543_()
                .map(key -> key.m_135782_().toString()).orElse("?") + " at " + x + "," + z + ":");
        String run = null;
        int length = 0;
        for (int y = level.getMaxBuildHeight() - 1; y >= level.getMinBuildHeight() - 1; y--) {
            final String block = y < level.getMinBuildHeight() ? null : level.m_8055_(new BlockPos(x, y, z)).toString();
            if (run != null && !run.equals(block)) {
                out.append(' ').append(run.replace("minecraft:", "")).append(" x").append(length);
                length = 0;
            }
            run = block;
            length++;
        }
        return out.toString();
    }

    /** The spawn search: the columns of the chunks nearest the origin, ring by ring, until one has a floor. */
    private static BlockPos findSpawn(final ServerLevel level) {
        if (level == null) {
            return null;
        }
        for (int ring = 0; ring <= 2; ring++) {
            for (int chunkX = -ring; chunkX <= ring; chunkX++) {
                for (int chunkZ = -ring; chunkZ <= ring; chunkZ++) {
                    if (Math.max(Math.abs(chunkX), Math.abs(chunkZ)) != ring) {
                        continue;
                    }
                    for (int i = 0; i < 256; i++) {
                        final BlockPos pos = PlayerRespawnLogic.getOverworldRespawnPos(level,
                                (chunkX << 4) + (i >> 4), (chunkZ << 4) + (i & 15));
                        if (pos != null) {
                            return pos;
                        }
                    }
                }
            }
        }
        return null;
    }
}
