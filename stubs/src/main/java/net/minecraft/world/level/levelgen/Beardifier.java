// Stand-in for Minecraft's Beardifier: the density that structure pieces and junctions add around
// themselves. The stand-in places no structure pieces, so it adds nothing.
package net.minecraft.world.level.levelgen;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectListIterator;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;

public class Beardifier implements DensityFunction {
    private final ObjectListIterator<?> pieceIterator;
    private final ObjectListIterator<?> junctionIterator;

    public Beardifier(final ObjectListIterator<?> pieceIterator, final ObjectListIterator<?> junctionIterator) {
        this.pieceIterator = pieceIterator;
        this.junctionIterator = junctionIterator;
    }

    /** The pieces of the structures near the chunk: none in the stand-in. */
    public static Beardifier forStructuresInChunk(final StructureManager structureManager, final ChunkPos pos) {
        return new Beardifier(ObjectArrayList.of().iterator(), ObjectArrayList.of().iterator());
    }

    @Override
    public double m_207386_(final FunctionContext context) {
        return 0.0D;
    }

    @Override
    public DensityFunction m_207456_(final Visitor visitor) {
        return visitor.m_214017_(this);
    }
}
