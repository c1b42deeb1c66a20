// Stand-in for Minecraft's BiomeManager: the biome at a block position, read from 4x4x4 noise biome
// cells (the stand-in does not blur cell borders).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;

public class BiomeManager {
    private final NoiseBiomeSource source;

    public BiomeManager(final NoiseBiomeSource source) {
        this.source = source;
    }

    public Holder<Biome> getBiome(final BlockPos pos) {
        return this.source.getNoiseBiome(QuartPos.m_175400_(pos.m_123341_()), QuartPos.m_175400_(pos.m_123342_()),
                QuartPos.m_175400_(pos.m_123343_()));
    }

    public interface NoiseBiomeSource {
        Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
    }
}
