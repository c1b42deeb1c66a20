// Stand-in for Minecraft's DimensionDataStorage: a level's saved data; nothing is saved here.
package net.minecraft.world.level.storage;

public class DimensionDataStorage {
}
