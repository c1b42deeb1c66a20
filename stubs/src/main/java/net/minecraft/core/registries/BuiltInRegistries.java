// Stand-in for Minecraft's BuiltInRegistries: the registries that Forge's RegisterEvent fills.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class BuiltInRegistries {
    public static final Registry<Codec<? extends BiomeSource>> BIOME_SOURCE = new Registry<>(Registries.f_256826_);
    public static final Registry<Codec<? extends ChunkGenerator>> CHUNK_GENERATOR = new Registry<>(Registries.CHUNK_GENERATOR);

    /**
     * Only two here; the game's REGISTRY holds every built-in registry.
     */
    public static final List<Registry<?>> REGISTRIES = List.of(BIOME_SOURCE, CHUNK_GENERATOR);

    private BuiltInRegistries() {
    }
}
