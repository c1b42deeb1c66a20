// Stand-in for Minecraft's NoiseRouter: the density functions of a dimension, in the game's order
// (barrier, fluid level floodedness, fluid level spread, lava, temperature, vegetation, continents,
// erosion, depth, ridges, initial density without jaggedness, final density, vein toggle, vein
// ridged, vein gap).
package net.minecraft.world.level.levelgen;

public record NoiseRouter(
        DensityFunction f_209378_,
        DensityFunction f_209379_,
        DensityFunction f_209380_,
        DensityFunction f_209381_,
        DensityFunction f_209384_,
        DensityFunction f_224392_,
        DensityFunction f_209386_,
        DensityFunction f_209387_,
        DensityFunction f_209388_,
        DensityFunction f_209389_,
        DensityFunction f_209390_,
        DensityFunction f_209391_,
        DensityFunction f_209392_,
        DensityFunction f_209393_,
        DensityFunction f_209394_
) {
    /** Every entry rebuilt through the visitor, as a RandomState wires its noises. */
    public NoiseRouter mapAll(final DensityFunction.Visitor visitor) {
        return new NoiseRouter(this.f_209378_.m_207456_(visitor), this.f_209379_.m_207456_(visitor),
                this.f_209380_.m_207456_(visitor), this.f_209381_.m_207456_(visitor), this.f_209384_.m_207456_(visitor),
                this.f_224392_.m_207456_(visitor), this.f_209386_.m_207456_(visitor), this.f_209387_.m_207456_(visitor),
                this.f_209388_.m_207456_(visitor), this.f_209389_.m_207456_(visitor), this.f_209390_.m_207456_(visitor),
                this.f_209391_.m_207456_(visitor), this.f_209392_.m_207456_(visitor), this.f_209393_.m_207456_(visitor),
                this.f_209394_.m_207456_(visitor));
    }
}
