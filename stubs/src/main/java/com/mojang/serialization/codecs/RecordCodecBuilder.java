// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from named fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(final MapCodec<F> field, final Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(final Function<Instance<O>, Built<O>> builder) {
        final Built<O> built = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public DataResult<O> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
                if (input == null || !input.isJsonObject()) {
                    return DataResult.error(() -> "Not an object: " + input);
                }
                return built.decoder.apply(ops, input.getAsJsonObject());
            }

            @Override
            public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final O value) {
                return built.encoder.apply(ops, value).map(object -> object);
            }
        };
    }

    public static final class Instance<O> {
        /**
         * Only a one-field group exists here, unlike DataFixerUpper's Instance.group, which has
         * overloads taking up to sixteen fields, each building a wider product.
         */
        public <F1> P1<O, F1> group(final RecordCodecBuilder<O, F1> first) {
            return new P1<>(first);
        }
    }

    public static final class P1<O, F1> {
        private final RecordCodecBuilder<O, F1> first;

        P1(final RecordCodecBuilder<O, F1> first) {
            this.first = first;
        }

        public Built<O> apply(final Instance<O> instance, final Function<F1, O> constructor) {
            return new Built<>(
                    (ops, object) -> this.first.field.decode(ops, object).map(constructor),
                    (ops, value) -> this.first.field.encode(ops, this.first.getter.apply(value), new JsonObject()));
        }
    }

    /** The finished record: how to read an object from JSON and write it back. */
    public static final class Built<O> {
        final java.util.function.BiFunction<DynamicOps<JsonElement>, JsonObject, DataResult<O>> decoder;
        final java.util.function.BiFunction<DynamicOps<JsonElement>, O, DataResult<JsonObject>> encoder;

        Built(final java.util.function.BiFunction<DynamicOps<JsonElement>, JsonObject, DataResult<O>> decoder,
              final java.util.function.BiFunction<DynamicOps<JsonElement>, O, DataResult<JsonObject>> encoder) {
            this.decoder = decoder;
            this.encoder = encoder;
        }
    }
}
