// Stand-in for Minecraft's LevelStem: a dimension's type and generator, as world presets hold them.
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Reads and writes a dimension type id and a generator as the JSON fields "type" and "generator",
 * with the type parsed first. This codec handles only JSON ops, while the game's record codec
 * works with any DynamicOps.
 */
public record LevelStem(Holder<DimensionType> f_63975_, ChunkGenerator f_63976_) {
    public static final ResourceKey<LevelStem> f_63971_ = key("overworld");
    public static final ResourceKey<LevelStem> f_63972_ = key("the_nether");
    public static final ResourceKey<LevelStem> f_63973_ = key("the_end");

    private static final Codec<Holder<DimensionType>> TYPE_CODEC = Registry.holderByNameCodec(Registries.DIMENSION_TYPE);

    /** {"type": dimension type id, "generator": {...}} */
    public static final Codec<LevelStem> CODEC = new Codec<>() {
        @Override
        public DataResult<LevelStem> parse(final com.mojang.serialization.DynamicOps<com.google.gson.JsonElement> ops,
                                           final com.google.gson.JsonElement input) {
            if (input == null || !input.isJsonObject()) {
                return DataResult.error(() -> "Not a level stem: " + input);
            }
            final JsonObject object = input.getAsJsonObject();
            return TYPE_CODEC.parse(ops, object.get("type")).flatMap(type ->
                    ChunkGenerator.CODEC.parse(ops, object.get("generator")).map(generator -> new LevelStem(type, generator)));
        }

        @Override
        public DataResult<com.google.gson.JsonElement> encodeStart(final com.mojang.serialization.DynamicOps<com.google.gson.JsonElement> ops,
                                                                   final LevelStem stem) {
            return TYPE_CODEC.encodeStart(ops, stem.f_63975_()).flatMap(type ->
                    ChunkGenerator.CODEC.encodeStart(ops, stem.f_63976_()).map(generator -> {
                        final JsonObject object = new JsonObject();
                        object.add("type", type);
                        object.add("generator", generator);
                        return object;
                    }));
        }
    };

    private static ResourceKey<LevelStem> key(final String path) {
        return ResourceKey.m_135785_(Registries.f_256862_, new ResourceLocation("minecraft", path));
    }
}
