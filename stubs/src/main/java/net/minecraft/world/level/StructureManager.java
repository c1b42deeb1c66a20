// Stand-in for Minecraft's StructureManager: the structures of the level (or region) it is made for.
package net.minecraft.world.level;

public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(final LevelAccessor level) {
        this.level = level;
    }
}
