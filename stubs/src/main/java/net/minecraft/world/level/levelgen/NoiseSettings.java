// Stand-in for Minecraft's NoiseSettings: the vertical frame and the noise cell size of a dimension.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.QuartPos;

public record NoiseSettings(int f_158688_, int f_64508_, int noiseSizeHorizontal, int noiseSizeVertical) {
    /** Cell height in blocks. */
    public int m_189212_() {
        return QuartPos.toBlock(this.noiseSizeVertical);
    }

    /** Cell width in blocks. */
    public int m_189213_() {
        return QuartPos.toBlock(this.noiseSizeHorizontal);
    }
}
