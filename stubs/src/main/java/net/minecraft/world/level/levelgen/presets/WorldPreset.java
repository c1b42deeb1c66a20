// Stand-in for Minecraft's WorldPreset: the level stems a World Type offers.
package net.minecraft.world.level.levelgen.presets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldDimensions;

public record WorldPreset(Map<ResourceKey<LevelStem>, LevelStem> dimensions) {
    /** {"dimensions": {"minecraft:overworld": {...}, ...}} */
    public static final Codec<WorldPreset> CODEC = new Codec<>() {
        @Override
        public DataResult<WorldPreset> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
            if (input == null || !input.isJsonObject() || !input.getAsJsonObject().has("dimensions")) {
                return DataResult.error(() -> "Not a world preset: " + input);
            }
            final Map<ResourceKey<LevelStem>, LevelStem> dimensions = new LinkedHashMap<>();
            for (final Map.Entry<String, JsonElement> entry : input.getAsJsonObject().getAsJsonObject("dimensions").entrySet()) {
                final DataResult<LevelStem> stem = LevelStem.CODEC.parse(ops, entry.getValue());
                if (stem.errorMessage().isPresent()) {
                    return DataResult.error(() -> entry.getKey() + ": " + stem.errorMessage().get());
                }
                dimensions.put(ResourceKey.m_135785_(Registries.f_256862_, new ResourceLocation(entry.getKey())), stem.getOrThrow());
            }
            // The game's codec rejects a preset that has no Overworld dimension; this one accepts
            // any set of stems, even an empty one.
            return DataResult.success(new WorldPreset(dimensions));
        }

        @Override
        public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final WorldPreset preset) {
            final JsonObject dimensions = new JsonObject();
            for (final Map.Entry<ResourceKey<LevelStem>, LevelStem> entry : preset.dimensions().entrySet()) {
                final DataResult<JsonElement> stem = LevelStem.CODEC.encodeStart(ops, entry.getValue());
                if (stem.errorMessage().isPresent()) {
                    return stem;
                }
                dimensions.add(entry.getKey().m_135782_().toString(), stem.getOrThrow());
            }
            final JsonObject object = new JsonObject();
            object.add("dimensions", dimensions);
            return DataResult.success(object);
        }
    };

    public WorldDimensions createWorldDimensions() {
        return new WorldDimensions(this.dimensions);
    }
}
