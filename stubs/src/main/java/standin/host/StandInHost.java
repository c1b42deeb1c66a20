// Part of the stand-in host, not of the game: starts the game as far as the mod needs, on one side.
package standin.host;

import java.util.Set;

import net.minecraft.core.RegistryAccess;
import net.minecraftforge.api.distmarker.Dist;

public final class StandInHost {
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
        final ModLoader mods = ModLoader.load(dist, extraModIds);
        current = new StandInHost(dist, mods, WorldgenData.load());
        return current;
    }

    public static StandInHost current() {
        return current;
    }
}
