// Stand-in for Minecraft's ChunkPos: a 16x16 column of the world, by chunk coordinates.
package net.minecraft.world.level;

public final class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(final int x, final int z) {
        this.x = x;
        this.z = z;
    }

    public int m_45604_() {
        return this.x << 4;
    }

    public int m_45605_() {
        return this.z << 4;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof ChunkPos pos && pos.x == this.x && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        // Minecraft's ChunkPos mixes both coordinates differently, so hash codes differ from the
        // game's.
        return 31 * this.x + this.z;
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.z + "]";
    }
}
