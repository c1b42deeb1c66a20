// Stand-in for Minecraft's Structure: a structure type, which finds where in a chunk it would start.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected abstract Optional<BlockPos> findGenerationPoint(GenerationContext context);

    /** What a structure start sees: the level's registries, generator, noise and height, and the chunk. */
    public record GenerationContext(
            RegistryAccess f_226621_,
            ChunkGenerator f_226622_,
            BiomeSource biomeSource,
            RandomState f_226624_,
            StructureTemplateManager structureTemplateManager,
            long seed,
            ChunkPos chunkPos,
            LevelHeightAccessor f_226629_
    ) {
    }
}
