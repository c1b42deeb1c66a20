// Stand-in for DataFixerUpper's Codec: decodes and encodes JSON (gson) for real.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> parse(DynamicOps<JsonElement> ops, JsonElement input);

    DataResult<JsonElement> encodeStart(DynamicOps<JsonElement> ops, A value);

    static <A> Codec<A> of(
            final Function<JsonElement, DataResult<A>> decoder,
            final Function<A, DataResult<JsonElement>> encoder
    ) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
                // Both methods ignore ops and work only on gson JsonElement, whereas the library's
                // Codec is generic over the ops' value type.
                return decoder.apply(input);
            }

            @Override
            public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final A value) {
                return encoder.apply(value);
            }
        };
    }

    Codec<String> STRING = of(
            json -> json != null && json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
                    ? DataResult.success(json.getAsString())
                    : DataResult.error(() -> "Not a string: " + json),
            value -> DataResult.success(new JsonPrimitive(value)));

    default Codec<List<A>> listOf() {
        final Codec<A> element = this;
        return new Codec<>() {
            @Override
            public DataResult<List<A>> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
                if (input == null || !input.isJsonArray()) {
                    return DataResult.error(() -> "Not a list: " + input);
                }
                final List<A> values = new ArrayList<>();
                for (final JsonElement item : input.getAsJsonArray()) {
                    final DataResult<A> decoded = element.parse(ops, item);
                    // Stops at the first failing element and drops the elements already decoded,
                    // whereas the library's list codec can keep them as a partial result.
                    if (decoded.errorMessage().isPresent()) {
                        return DataResult.error(() -> decoded.errorMessage().get());
                    }
                    values.add(decoded.getOrThrow());
                }
                return DataResult.success(values);
            }

            @Override
            public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final List<A> values) {
                final JsonArray array = new JsonArray();
                for (final A value : values) {
                    final DataResult<JsonElement> encoded = element.encodeStart(ops, value);
                    if (encoded.errorMessage().isPresent()) {
                        return encoded;
                    }
                    array.add(encoded.getOrThrow());
                }
                return DataResult.success(array);
            }
        };
    }

    default <S> Codec<S> flatXmap(final Function<? super A, ? extends DataResult<? extends S>> to,
                                  final Function<? super S, ? extends DataResult<? extends A>> from) {
        final Codec<A> base = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public DataResult<S> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
                return base.parse(ops, input).flatMap(value -> (DataResult<S>) to.apply(value));
            }

            @Override
            @SuppressWarnings("unchecked")
            public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final S value) {
                return ((DataResult<A>) from.apply(value)).flatMap(converted -> base.encodeStart(ops, converted));
            }
        };
    }

    default MapCodec<A> fieldOf(final String name) {
        return new MapCodec<>(name, this);
    }

    /**
     * A type-dispatched codec, as the game builds for biome sources and chunk generators: the
     * "type" field names the entry of {@code typeCodec} whose codec reads the rest of the object.
     */
    default <E> Codec<E> dispatchStable(final Function<? super E, ? extends A> type,
                                        final Function<? super A, ? extends Codec<? extends E>> codec) {
        final Codec<A> typeCodec = this;
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public DataResult<E> parse(final DynamicOps<JsonElement> ops, final JsonElement input) {
                if (input == null || !input.isJsonObject()) {
                    return DataResult.error(() -> "Not an object: " + input);
                }
                final JsonObject object = input.getAsJsonObject();
                return typeCodec.parse(ops, object.get("type"))
                        .flatMap(key -> ((Codec<E>) codec.apply(key)).parse(ops, object));
            }

            @Override
            @SuppressWarnings("unchecked")
            public DataResult<JsonElement> encodeStart(final DynamicOps<JsonElement> ops, final E value) {
                final A key = type.apply(value);
                return typeCodec.encodeStart(ops, key).flatMap(typeJson ->
                        ((Codec<E>) codec.apply(key)).encodeStart(ops, value).map(body -> {
                            final JsonObject object = new JsonObject();
                            object.add("type", typeJson);
                            // The body codec must encode to a JSON object, or getAsJsonObject
                            // throws. The library instead nests a body that is not a map codec
                            // under a "value" key.
                            body.getAsJsonObject().entrySet().forEach(entry -> object.add(entry.getKey(), entry.getValue()));
                            return object;
                        }));
            }
        };
    }
}
