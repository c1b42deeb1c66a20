// Stand-in for Minecraft's Registry (and MappedRegistry): ids to values, in registration order.
package net.minecraft.core;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements HolderGetter<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();
    private final Map<ResourceLocation, java.util.List<ResourceLocation>> tags = new LinkedHashMap<>();

    public Registry(final ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return this.key;
    }

    /**
     * Entries can be registered at any time in this stub; the game's MappedRegistry is frozen
     * after loading and then throws on register.
     */
    public Holder.Reference<T> register(final ResourceLocation id, final T value) {
        if (this.entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + this.key.m_135782_());
        }
        final Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.m_135785_(this.key, id), value);
        this.entries.put(id, holder);
        return holder;
    }

    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(this.entries.keySet());
    }

    @Override
    public Optional<Holder.Reference<T>> get(final ResourceKey<T> entryKey) {
        // Only the key's location is compared, so a key from another registry with the same id
        // matches here; the game looks up the whole key.
        return Optional.ofNullable(this.entries.get(entryKey.m_135782_()));
    }

    public Optional<Holder.Reference<T>> getHolder(final ResourceLocation id) {
        return Optional.ofNullable(this.entries.get(id));
    }

    public Holder.Reference<T> m_246971_(final ResourceKey<T> entryKey) {
        return getOrThrow(entryKey);
    }

    public T m_123013_(final ResourceKey<T> entryKey) {
        return getOrThrow(entryKey).m_203334_();
    }

    public T m_6246_(final ResourceKey<T> entryKey) {
        return get(entryKey).map(Holder.Reference::m_203334_).orElse(null);
    }

    public Stream<Holder.Reference<T>> holders() {
        return this.entries.values().stream();
    }

    /** Adds ids to a tag, in order, as a data pack's tag file with "replace": false does. */
    public void addToTag(final ResourceLocation tag, final java.util.List<ResourceLocation> ids) {
        this.tags.computeIfAbsent(tag, ignored -> new java.util.ArrayList<>()).addAll(ids);
    }

    public java.util.List<Holder.Reference<T>> tag(final ResourceLocation tag) {
        return this.tags.getOrDefault(tag, java.util.List.of()).stream()
                .map(id -> getHolder(id).orElseThrow(() -> new IllegalStateException("Unknown tag entry " + id)))
                .toList();
    }

    /** Entries by id, as the game's byNameCodec. */
    public Codec<T> byNameCodec() {
        return Codec.STRING.flatXmap(
                id -> getHolder(new ResourceLocation(id)).<DataResult<T>>map(holder -> DataResult.success(holder.m_203334_()))
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + this.key.m_135782_() + ": " + id)),
                value -> this.entries.values().stream()
                        .filter(holder -> holder.m_203334_() == value)
                        .findFirst()
                        .<DataResult<String>>map(holder -> DataResult.success(holder.key().m_135782_().toString()))
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry element in " + this.key.m_135782_() + ": " + value)));
    }

    /** Holders by id, as the game's RegistryFileCodec for a registry that the ops carry. */
    public static <E> Codec<Holder<E>> holderByNameCodec(final ResourceKey<? extends Registry<E>> registryKey) {
        // Here only ids are read and only registered holders are written; the game's
        // RegistryFileCodec also accepts inline elements, and it falls back to the element codec
        // without registry ops.
        return new Codec<>() {
            @Override
            public DataResult<Holder<E>> parse(final com.mojang.serialization.DynamicOps<com.google.gson.JsonElement> ops,
                                               final com.google.gson.JsonElement input) {
                if (!(ops instanceof net.minecraft.resources.RegistryOps registryOps)) {
                    return DataResult.error(() -> "Can't resolve " + input + " without registry access");
                }
                return Codec.STRING.parse(ops, input).flatMap(id -> registryOps.registryAccess().m_175515_(registryKey)
                        .getHolder(new ResourceLocation(id))
                        .<DataResult<Holder<E>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + registryKey.m_135782_() + ": " + id)));
            }

            @Override
            public DataResult<com.google.gson.JsonElement> encodeStart(final com.mojang.serialization.DynamicOps<com.google.gson.JsonElement> ops,
                                                                       final Holder<E> holder) {
                return holder.m_203543_()
                        .<DataResult<com.google.gson.JsonElement>>map(entryKey -> DataResult.success(new JsonPrimitive(entryKey.m_135782_().toString())))
                        .orElseGet(() -> DataResult.error(() -> "Can't encode an unregistered " + registryKey.m_135782_() + " entry"));
            }
        };
    }
}
