// Stand-in for Minecraft's NetherFossilStructure: a fossil rests on the first floor found scanning
// down from a random height between the generator's sea level and the top of its range.
package net.minecraft.world.level.levelgen.structure.structures;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.structure.Structure;

public class NetherFossilStructure extends Structure {
    @Override
    public Optional<BlockPos> findGenerationPoint(final GenerationContext context) {
        final RandomSource random = RandomSource.create(context.seed()
                ^ RandomSource.mix(context.chunkPos().x * 341873128712L + context.chunkPos().z * 132897987541L));
        final int x = context.chunkPos().m_45604_() + random.nextInt(16);
        final int z = context.chunkPos().m_45605_() + random.nextInt(16);
        final int seaLevel = context.f_226622_().getSeaLevel();
        final WorldGenerationContext heights = new WorldGenerationContext(context.f_226622_(), context.f_226629_());
        final int minY = heights.getMinGenY();
        final int startY = seaLevel + random.nextInt(Math.max(1, minY + heights.getGenDepth() - seaLevel));
        final LevelHeightAccessor columnHeights = context.f_226629_();
        final BlockState[] column = context.f_226622_().getBaseColumn(x, z, columnHeights, context.f_226624_());
        final int columnMinY = columnHeights.getMinBuildHeight();
        // The game stops this scan at sea level, needs air above and soul sand or a sturdy top
        // below, and returns the floor block; this scans down to the generation floor.
        for (int y = startY; y > minY; y--) {
            final BlockState state = column[y - columnMinY];
            final BlockState below = column[y - 1 - columnMinY];
            if ((state.isAir() || state.isFluid()) && !below.isAir() && !below.isFluid()) {
                return Optional.of(new BlockPos(x, y, z));
            }
        }
        return Optional.empty();
    }
}
