// Stand-in for Minecraft's RegistryOps: JSON ops that can resolve registry ids.
package net.minecraft.resources;

import com.mojang.serialization.JsonOps;

import net.minecraft.core.RegistryAccess;

public final class RegistryOps extends JsonOps {
    private final RegistryAccess registryAccess;

    private RegistryOps(final RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    /**
     * Always JSON here; the game's create wraps any given ops.
     */
    public static RegistryOps create(final RegistryAccess registryAccess) {
        return new RegistryOps(registryAccess);
    }

    public RegistryAccess registryAccess() {
        return this.registryAccess;
    }
}
