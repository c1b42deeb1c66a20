// Stand-in for Minecraft's Biome. Biomes carry no data here: surface rules and the mod look them up by key.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

public final class Biome {
    /** Holders by id, resolved against the biome registry that the RegistryOps carry. */
    public static final Codec<Holder<Biome>> f_47431_ = Registry.holderByNameCodec(Registries.f_256952_);
}
