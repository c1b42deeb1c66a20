/*
 * Assigns biomes by warped nearest-site territories: each x and z is displaced by two layers of
 * fractal value noise, snapped to the closest jittered site among the 3x3 cells of size 160 around
 * it, and that cell's hash indexes a biome list. All randomness comes from integer hashing with
 * fixed channel salts, which are mixed with the world seed once associateWorldSeed has been
 * called. m_203407_ also splits a mixed palette into ocean and land lists and picks one from the
 * climate sampler, while selectConfiguredBiome always draws from the whole palette.
 */
package com.lanlevio.polyrift.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public final class PolyRiftBiomeSource extends BiomeSource {
    /**
     * An empty palette would make floorMod by zero throw in selectBiomeFromTerritory.
     */
    public static final int MIN_BIOMES = 1;

    /**
     * The same check runs on decode and encode, so an empty list fails both ways; a successful
     * result is an immutable copy.
     */
    private static final Codec<List<Holder<Biome>>> PALETTE_CODEC =
        Biome.f_47431_.listOf().flatXmap(PolyRiftBiomeSource::validatePalette, PolyRiftBiomeSource::validatePalette);

    public static final Codec<PolyRiftBiomeSource> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        PALETTE_CODEC.fieldOf("biomes")
            .forGetter(source -> source.biomes)
    ).apply(instance, PolyRiftBiomeSource::new));

    /**
     * Cell edge in the coordinate units the selection methods receive; since the fractal noise
     * stays within -1..1, the warps below move a point at most 48 + 20 = 68 units per axis.
     */
    private static final double TERRITORY_SIZE = 160.0D;
    private static final double WARP_SCALE = 240.0D;
    private static final double WARP_STRENGTH = 48.0D;
    private static final double DETAIL_WARP_SCALE = 48.0D;
    private static final double DETAIL_WARP_STRENGTH = 20.0D;

    /**
     * One salt per noise or hash channel keeps the channels unrelated; each passes through
     * effectiveSalt before use.
     */
    private static final long WARP_X_SALT = 7146057691288625177L;
    private static final long WARP_Z_SALT = -7046029254386353131L;
    private static final long DETAIL_WARP_X_SALT = -6752110988234923001L;
    private static final long DETAIL_WARP_Z_SALT = -6939452855193903323L;
    private static final long SITE_X_SALT = -3335678366873096957L;
    private static final long SITE_Z_SALT = -7723592293110705685L;
    private static final long BIOME_SALT = -2643881736870682267L;

    private final List<Holder<Biome>> biomes;

    /**
     * Written only by associateWorldSeed, seed first and flag second; both being volatile, a
     * reader that sees the flag true also sees the seed.
     */
    private volatile long runtimeWorldSeed;
    private volatile boolean runtimeWorldSeedAssociated;

    public PolyRiftBiomeSource(final List<Holder<Biome>> biomes) {
        super();
        // List.copyOf makes the palette immutable and rejects null entries.
        this.biomes = List.copyOf(biomes);
    }

    public List<Holder<Biome>> configuredBiomes() {
        return this.biomes;
    }

    /**
     * Binding happens once: the same seed again is a no-op and a different seed throws. Results
     * computed before the call use the raw salts and so differ from those after it.
     */
    public synchronized void associateWorldSeed(final long worldSeed) {
        if (this.runtimeWorldSeedAssociated) {
            if (this.runtimeWorldSeed != worldSeed) {
                throw new IllegalStateException("PolyRiftBiomeSource is already associated with a different world seed.");
            }
            return;
        }
        this.runtimeWorldSeed = worldSeed;
        this.runtimeWorldSeedAssociated = true;
    }

    private long effectiveSalt(final long channelSalt) {
        if (!this.runtimeWorldSeedAssociated) {
            return channelSalt;
        }
        // With a seed bound each salt becomes mix64(seed ^ salt), so different seeds yield
        // different territories and biome picks.
        return mix64(this.runtimeWorldSeed ^ channelSalt);
    }

    /**
     * Alternating xor-shifts and multiplications spread every input bit across the output;
     * hashCoordinates ends with the same steps.
     */
    private static long mix64(long value) {
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        value ^= value >>> 31;
        return value;
    }

    private static DataResult<List<Holder<Biome>>> validatePalette(final List<Holder<Biome>> biomes) {
        if (biomes.size() < MIN_BIOMES) {
            return DataResult.error(() -> "PolyRift requires at least 1 biome.");
        }

        return DataResult.success(List.copyOf(biomes));
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        return this.biomes.stream();
    }

    @Override
    public Holder<Biome> m_203407_(final int x, final int y, final int z, final Climate.Sampler sampler) {
        final TerritoryCell territory = selectTerritoryCell(x, z);
        // The palette is split again on every call, keeping palette order within each list.
        final List<Holder<Biome>> oceanBiomes = this.biomes.stream()
                .filter(PolyRiftBiomeSource::isOceanBiome)
                .toList();
        final List<Holder<Biome>> landBiomes = this.biomes.stream()
                .filter(biome -> !isOceanBiome(biome))
                .toList();
        final List<Holder<Biome>> eligibleBiomes;
        if (oceanBiomes.isEmpty() || landBiomes.isEmpty()) {
            // Palettes that are all ocean or all land draw from every configured biome.
            eligibleBiomes = this.biomes;
        } else {
            final Climate.TargetPoint targetPoint = sampler.m_183445_(x, y, z);
            // For a mixed palette a target-point value below -1500 selects the ocean list,
            // anything else the land list. The territory hash is the same for both, so one
            // territory can show an ocean biome at some points and a land biome at others.
            final boolean oceanCompatible = targetPoint.f_187005_() < -1500L;
            eligibleBiomes = oceanCompatible ? oceanBiomes : landBiomes;
        }
        return selectBiomeFromTerritory(territory, eligibleBiomes);
    }

    /**
     * Ignores climate; for a palette that is all ocean or all land it returns the same biome as
     * m_203407_ at that x and z.
     */
    public Holder<Biome> selectConfiguredBiome(final int x, final int z) {
        return selectBiomeFromTerritory(selectTerritoryCell(x, z), this.biomes);
    }

    private TerritoryCell selectTerritoryCell(final int x, final int z) {
        // Each warp axis has its own salt and sample offset, and the detail layer repeats this at
        // a finer scale with weaker strength.
        final double warpX = this.sampleFractalNoise(x / WARP_SCALE, z / WARP_SCALE, this.effectiveSalt(WARP_X_SALT)) * WARP_STRENGTH;
        final double warpZ = this.sampleFractalNoise((x + 137.0D) / WARP_SCALE, (z - 271.0D) / WARP_SCALE, this.effectiveSalt(WARP_Z_SALT)) * WARP_STRENGTH;
        final double detailWarpX = this.sampleFractalNoise(x / DETAIL_WARP_SCALE, z / DETAIL_WARP_SCALE, this.effectiveSalt(DETAIL_WARP_X_SALT)) * DETAIL_WARP_STRENGTH;
        final double detailWarpZ = this.sampleFractalNoise((x + 419.0D) / DETAIL_WARP_SCALE, (z - 733.0D) / DETAIL_WARP_SCALE, this.effectiveSalt(DETAIL_WARP_Z_SALT)) * DETAIL_WARP_STRENGTH;
        final double warpedX = x + warpX + detailWarpX;
        final double warpedZ = z + warpZ + detailWarpZ;

        // Flooring keeps negative positions in the right cell: -10 / 160 = -0.0625 becomes cell
        // -1, not 0.
        final long baseCellX = floorToLong(warpedX / TERRITORY_SIZE);
        final long baseCellZ = floorToLong(warpedZ / TERRITORY_SIZE);

        long selectedCellX = baseCellX;
        long selectedCellZ = baseCellZ;
        double closestDistanceSquared = Double.MAX_VALUE;

        // Keeps the cell whose site is nearest the warped point; the strict comparison means the
        // first cell in scan order wins a tie.
        for (int offsetX = -1; offsetX <= 1; offsetX++) {
            for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
                final long cellX = baseCellX + offsetX;
                final long cellZ = baseCellZ + offsetZ;
                final double jitterX = hashToUnit(hashCoordinates(cellX, cellZ, this.effectiveSalt(SITE_X_SALT)));
                final double jitterZ = hashToUnit(hashCoordinates(cellX, cellZ, this.effectiveSalt(SITE_Z_SALT)));
                // Sites lie between 0.15 and 0.85 of the way across their cell: cell 2 with jitter
                // 0.5 gives (2 + 0.15 + 0.35) * 160 = 400.
                final double siteX = (cellX + 0.15D + jitterX * 0.70D) * TERRITORY_SIZE;
                final double siteZ = (cellZ + 0.15D + jitterZ * 0.70D) * TERRITORY_SIZE;

                final double deltaX = warpedX - siteX;
                final double deltaZ = warpedZ - siteZ;
                final double distanceSquared = deltaX * deltaX + deltaZ * deltaZ;
                if (distanceSquared < closestDistanceSquared) {
                    closestDistanceSquared = distanceSquared;
                    selectedCellX = cellX;
                    selectedCellZ = cellZ;
                }
            }
        }

        return new TerritoryCell(selectedCellX, selectedCellZ);
    }

    private Holder<Biome> selectBiomeFromTerritory(
        final TerritoryCell territory,
        final List<Holder<Biome>> eligibleBiomes
    ) {
        final long biomeHash = hashCoordinates(territory.x(), territory.z(), this.effectiveSalt(BIOME_SALT));
        // floorMod keeps the index in 0..size-1 for negative hashes: hash -7 with 3 biomes gives
        // 2.
        final int biomeIndex = Math.floorMod(biomeHash, eligibleBiomes.size());
        return eligibleBiomes.get(biomeIndex);
    }

    private record TerritoryCell(long x, long z) {
    }

    private static boolean isOceanBiome(final Holder<Biome> biome) {
        // A holder with no key counts as land; otherwise the key's path is tested, so "ocean" and
        // "warm_ocean" count as ocean but "oceanic" does not.
        return biome.m_203543_()
                .map(key -> {
                    final String path = key.m_135782_().m_135815_();
                    return path.equals("ocean") || path.endsWith("_ocean");
                })
                .orElse(false);
    }

    private static double sampleFractalNoise(final double x, final double z, final long salt) {
        double total = 0.0D;
        double amplitude = 1.0D;
        double frequency = 1.0D;
        double amplitudeTotal = 0.0D;

        // Three octaves, each with double the frequency, half the amplitude and a shifted salt;
        // dividing by 1 + 0.5 + 0.25 = 1.75 keeps the result within -1..1.
        for (int octave = 0; octave < 3; octave++) {
            total += sampleValueNoise(x * frequency, z * frequency, salt + octave * WARP_Z_SALT) * amplitude;
            amplitudeTotal += amplitude;
            amplitude *= 0.5D;
            frequency *= 2.0D;
        }

        return total / amplitudeTotal;
    }

    private static double sampleValueNoise(final double x, final double z, final long salt) {
        final long x0 = floorToLong(x);
        final long z0 = floorToLong(z);
        final long x1 = x0 + 1L;
        final long z1 = z0 + 1L;

        final double localX = x - x0;
        final double localZ = z - z0;

        // Smoothstep weights give a smooth transition between lattice corners instead of straight
        // linear blending.
        final double smoothX = smooth(localX);
        final double smoothZ = smooth(localZ);

        // Corner values come from hashing the integer lattice points, each in -1..1.
        final double value00 = hashToSignedUnit(hashCoordinates(x0, z0, salt));
        final double value10 = hashToSignedUnit(hashCoordinates(x1, z0, salt));
        final double value01 = hashToSignedUnit(hashCoordinates(x0, z1, salt));
        final double value11 = hashToSignedUnit(hashCoordinates(x1, z1, salt));

        final double top = lerp(value00, value10, smoothX);
        final double bottom = lerp(value01, value11, smoothX);
        return lerp(top, bottom, smoothZ);
    }

    private static long hashCoordinates(final long x, final long z, final long salt) {
        // Combines both coordinates and the salt linearly, then applies the mix64 steps so
        // neighbouring cells get unrelated hashes.
        long value = x * WARP_Z_SALT + z * -4417276706812531889L + salt;
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        value ^= value >>> 31;
        return value;
    }

    private static double hashToUnit(final long value) {
        // Keeps the top 53 bits and scales by 2^-53, giving an exactly representable double in [0,
        // 1).
        return (value >>> 11) * 0x1.0p-53D;
    }

    private static double hashToSignedUnit(final long value) {
        // Maps [0, 1) onto [-1, 1).
        return hashToUnit(value) * 2.0D - 1.0D;
    }

    private static double smooth(final double value) {
        // 3t^2 - 2t^3: 0 at 0, 0.5 at 0.5, 1 at 1, with zero slope at both ends.
        return value * value * (3.0D - 2.0D * value);
    }

    private static double lerp(final double a, final double b, final double amount) {
        return a + (b - a) * amount;
    }

    private static long floorToLong(final double value) {
        // Unlike a plain long cast, which truncates toward zero, this floors: -0.5 gives -1.
        return (long) Math.floor(value);
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        // The same codec reads and writes the "biomes" field.
        return CODEC;
    }
}
