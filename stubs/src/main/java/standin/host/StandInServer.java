// Part of the stand-in host, not of the game: the integrated server that "Create New World" starts.
package standin.host;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class StandInServer {
    private static StandInServer current;

    private StandInServer() {
    }

    /** Creates a world with these dimensions and seed (placeholder: the worldgen stand-in fills it in). */
    public static StandInServer start(final RegistryAccess.Frozen worldgenRegistries, final WorldDimensions dimensions, final long seed) {
        current = new StandInServer();
        return current;
    }

    public static StandInServer current() {
        return current;
    }
}
