// Stand-in for Minecraft's QuartPos: block coordinates to 4-block biome cells.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {
    }

    public static int m_175400_(final int blockCoordinate) {
        return blockCoordinate >> 2;
    }

    public static int toBlock(final int quartCoordinate) {
        return quartCoordinate << 2;
    }
}
