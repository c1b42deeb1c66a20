// Stand-in for Minecraft's WorldCreationContext: the dimensions a new world will get and the
// worldgen registries they were made from.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public record WorldCreationContext(WorldDimensions f_243796_, RegistryAccess.Frozen worldgenRegistries) {
    public RegistryAccess.Frozen m_246480_() {
        return this.worldgenRegistries;
    }

    /** Makes new dimensions from the registries and the current ones. */
    public interface DimensionsUpdater {
        WorldDimensions apply(RegistryAccess.Frozen registryAccess, WorldDimensions dimensions);
    }
}
