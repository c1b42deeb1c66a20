// Part of the stand-in host, not of the game: starts the game as far as the mod needs, on one side.
package standin.host;

import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraftforge.api.distmarker.Dist;

public final class StandInHost {
    /**
     * The host's setting for a run: other mods (comma-separated ids) to report loaded; the agent also applies the
     * mixin config of each that stubs/ stands in for (e.g. -Dstandin.mods=integrated_api).
     */
    public static final String EXTRA_MODS = "standin.mods";

    private static StandInHost current;

    public final Dist dist;
    public final ModLoader mods;
    public final RegistryAccess.Frozen registries;

    private StandInHost(final Dist dist, final ModLoader mods, final RegistryAccess.Frozen registries) {
        this.dist = dist;
        this.mods = mods;
        this.registries = registries;
    }

    /**
     * Loads the mods (extraModIds are reported loaded as well, as if their jars were present) and
     * then the worldgen data. The game starts once per process: a second call returns the first host.
     */
    public static synchronized StandInHost start(final Dist dist, final Set<String> extraModIds) {
        if (current != null) {
            // The game starts once per process; later callers share it.
            return current;
        }
        GameBootstrap.registerCodecs();
        final Set<String> loaded = new java.util.LinkedHashSet<>(extraModIds);
        for (final String modId : System.getProperty(EXTRA_MODS, "").split(",")) {
            if (!modId.isBlank()) {
                loaded.add(modId.trim());
            }
        }
        final ModLoader mods = ModLoader.load(dist, loaded);
        current = new StandInHost(dist, mods, WorldgenData.load());
        return current;
    }

    public static StandInHost current() {
        return current;
    }
}
