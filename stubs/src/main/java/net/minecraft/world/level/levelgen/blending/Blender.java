// Stand-in for Minecraft's Blender: blends new terrain into old chunks; new worlds need the empty one.
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();

    public static Blender m_190153_() {
        return EMPTY;
    }
}
