// Stand-in for Minecraft's TheEndBiomeSource: the_end on the central island, else an outer End biome
// by the End router's erosion.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;

public final class TheEndBiomeSource extends BiomeSource {
    /** {} */
    public static final Codec<TheEndBiomeSource> CODEC = new Codec<>() {
        @Override
        public DataResult<TheEndBiomeSource> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
            if (!(ops instanceof RegistryOps registryOps)) {
                return DataResult.error(() -> "The End biome source needs registry access");
            }
            return DataResult.success(new TheEndBiomeSource(registryOps.registryAccess().m_175515_(Registries.f_256952_)));
        }

        @Override
        public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final TheEndBiomeSource source) {
            return DataResult.success(new JsonObject());
        }
    };

    private final Holder<Biome> end;
    private final Holder<Biome> highlands;
    private final Holder<Biome> midlands;
    private final Holder<Biome> islands;
    private final Holder<Biome> barrens;

    public TheEndBiomeSource(final Registry<Biome> biomes) {
        this.end = biomes.m_246971_(Biomes.f_48210_);
        this.highlands = biomes.m_246971_(Biomes.f_48164_);
        this.midlands = biomes.m_246971_(Biomes.f_48163_);
        this.islands = biomes.m_246971_(Biomes.f_48162_);
        this.barrens = biomes.m_246971_(Biomes.f_48165_);
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        return Stream.of(this.end, this.highlands, this.midlands, this.islands, this.barrens);
    }

    @Override
    public Holder<Biome> m_203407_(final int x, final int y, final int z, final Climate.Sampler sampler) {
        // Within 1024 blocks (256 quarts) of the origin lies the central island.
        if ((long) x * x + (long) z * z <= 256L * 256L) {
            return this.end;
        }
        // Minecraft tests the central island by chunk coordinates and samples erosion unquantized
        // at a point fixed by the chunk; here the quart cell is used for both.
        final long erosion = sampler.m_183445_(x, y, z).erosion();
        if (erosion > 2500L) {
            return this.highlands;
        }
        if (erosion > -600L) {
            return this.midlands;
        }
        return erosion < -2200L ? this.islands : this.barrens;
    }
}
