// Stand-in for Minecraft's LevelStorageSource: where worlds are saved; the stand-in world lives in memory.
package net.minecraft.world.level.storage;

public class LevelStorageSource {
    public static class LevelStorageAccess {
    }
}
