// Stand-in for Minecraft's WorldDimensions: the level stems a new world will have.
package net.minecraft.world.level.levelgen;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;

public record WorldDimensions(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
    public WorldDimensions {
        dimensions = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(dimensions));
    }

    public ChunkGenerator m_246737_() {
        final LevelStem overworld = this.dimensions.get(LevelStem.f_63971_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld settings missing");
        }
        return overworld.f_63976_();
    }

    /** A copy whose Overworld uses the given generator; every other stem stays as it is. */
    public WorldDimensions m_246747_(final RegistryAccess.Frozen registryAccess, final ChunkGenerator generator) {
        final LevelStem overworld = this.dimensions.get(LevelStem.f_63971_);
        final Holder<DimensionType> type = overworld != null
                ? overworld.f_63975_()
                : registryAccess.m_175515_(Registries.DIMENSION_TYPE).m_246971_(DimensionType.OVERWORLD);
        final Map<ResourceKey<LevelStem>, LevelStem> replaced = new LinkedHashMap<>(this.dimensions);
        replaced.put(LevelStem.f_63971_, new LevelStem(type, generator));
        return new WorldDimensions(replaced);
    }
}
