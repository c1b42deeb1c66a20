// Stand-in for Minecraft's NoiseChunk: the terrain density of one chunk, stepped cell by cell while a
// generator fills the chunk. The stand-in does not interpolate: each block's state comes from the
// final density evaluated at exactly the current block (set by updateForY/X/Z).
package net.minecraft.world.level.levelgen;

import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseChunk implements DensityFunction.FunctionContext {
    private final DensityFunction finalDensity;
    private final Aquifer aquifer;
    /** Density and position to block state: the aquifer's choice for the density there. */
    private final BiFunction<DensityFunction, DensityFunction.FunctionContext, BlockState> materialRule;
    private boolean interpolating;
    private int cellX;
    private int blockX;
    private int blockY;
    private int blockZ;

    public NoiseChunk(final ChunkAccess chunk, final RandomState randomState, final Beardifier beardifier,
                      final NoiseGeneratorSettings settings, final Aquifer.FluidPicker fluidPicker, final Blender blender) {
        this.finalDensity = DensityFunctions.m_208293_(randomState.router().f_209391_(), beardifier);
        this.aquifer = Aquifer.createDisabled(fluidPicker);
        this.materialRule = (density, context) -> this.aquifer.m_207104_(context, density.m_207386_(context));
    }

    public static NoiseChunk m_224352_(final ChunkAccess chunk, final RandomState randomState, final Beardifier beardifier,
                                       final NoiseGeneratorSettings settings, final Aquifer.FluidPicker fluidPicker,
                                       final Blender blender) {
        return new NoiseChunk(chunk, randomState, beardifier, settings, fluidPicker, blender);
    }

    /** initializeForFirstCellX: starts the fill. */
    public void m_188791_() {
        if (this.interpolating) {
            throw new IllegalStateException("Interpolation already started");
        }
        this.interpolating = true;
        this.cellX = -1;
    }

    /** advanceCellX: moves to the next column of cells. */
    public void m_188749_(final int cellX) {
        requireInterpolating();
        this.cellX = cellX;
    }

    /** selectCellYZ: picks a cell within the current column of cells. */
    public void m_188810_(final int cellY, final int cellZ) {
        requireInterpolating();
        if (this.cellX < 0) {
            throw new IllegalStateException("No cell column selected");
        }
    }

    /** updateForY: the current block's y (the fraction is its place in the cell). */
    public void m_209191_(final int blockY, final double yFraction) {
        this.blockY = blockY;
    }

    /** updateForX. */
    public void m_209230_(final int blockX, final double xFraction) {
        this.blockX = blockX;
    }

    /** updateForZ. */
    public void m_209241_(final int blockZ, final double zFraction) {
        this.blockZ = blockZ;
    }

    /** swapSlices: ends the current column of cells. */
    public void m_188804_() {
        requireInterpolating();
    }

    /** stopInterpolation: ends the fill. */
    public void m_209248_() {
        this.interpolating = false;
    }

    /** getInterpolatedState: the current block's state, null where the solid default block goes. */
    protected BlockState m_209247_() {
        return this.materialRule.apply(this.finalDensity, this);
    }

    @Override
    public int m_207115_() {
        return this.blockX;
    }

    @Override
    public int m_207114_() {
        return this.blockY;
    }

    @Override
    public int m_207113_() {
        return this.blockZ;
    }

    private void requireInterpolating() {
        if (!this.interpolating) {
            throw new IllegalStateException("Interpolation not started");
        }
    }
}
