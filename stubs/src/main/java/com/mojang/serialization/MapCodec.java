// Stand-in for DataFixerUpper's MapCodec, limited to one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(final String name, final Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    /**
     * Takes a JsonObject, where DataFixerUpper's MapCodec decodes from a MapLike and encodes into
     * a RecordBuilder for any ops.
     */
    public DataResult<A> decode(final DynamicOps<JsonElement> ops, final JsonObject input) {
        if (!input.has(this.name)) {
            return DataResult.error(() -> "No key " + this.name + " in " + input);
        }
        return this.codec.parse(ops, input.get(this.name));
    }

    public DataResult<JsonObject> encode(final DynamicOps<JsonElement> ops, final A value, final JsonObject output) {
        return this.codec.encodeStart(ops, value).map(json -> {
            output.add(this.name, json);
            return output;
        });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(final Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
