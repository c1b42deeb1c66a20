// Stand-in for Minecraft's ChunkGenerator: a biome source plus how terrain is made; typed by its codec.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public abstract class ChunkGenerator {
    /** Reads and writes any generator by the "type" id under which its codec is registered. */
    public static final Codec<ChunkGenerator> CODEC = BuiltInRegistries.CHUNK_GENERATOR.byNameCodec()
            .dispatchStable(generator -> generator.codec(), codec -> codec);

    protected final BiomeSource biomeSource;

    protected ChunkGenerator(final BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    protected abstract Codec<? extends ChunkGenerator> codec();

    public BiomeSource m_62218_() {
        return this.biomeSource;
    }

    public abstract int getSeaLevel();

    public abstract int getMinY();

    public abstract int getGenDepth();

    /** The terrain's block states of one column, before surface rules; index 0 is the accessor's min y. */
    public abstract BlockState[] getBaseColumn(int x, int z, LevelHeightAccessor heights, RandomState randomState);

    /** The noise step: the chunk's terrain blocks. */
    public abstract ChunkAccess fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager,
                                              ChunkAccess chunk);

    /** The surface step: surface rules over the filled chunk. */
    public abstract void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState,
                                      ChunkAccess chunk);
}
