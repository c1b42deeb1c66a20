// Stand-in for Forge's ModList: answers from the mod ids that the host loaded.
package net.minecraftforge.fml;

import java.util.Set;

public final class ModList {
    private static ModList instance = new ModList(Set.of());

    private final Set<String> modIds;

    private ModList(final Set<String> modIds) {
        this.modIds = Set.copyOf(modIds);
    }

    public static ModList get() {
        return instance;
    }

    /** Called by the host's loader once it knows which mods are present. */
    public static void setLoaded(final Set<String> modIds) {
        instance = new ModList(modIds);
    }

    public boolean isLoaded(final String modId) {
        return this.modIds.contains(modId);
    }
}
