// Stand-in for Minecraft's RegistryAccess: the registries of one world, by registry key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    default <E> HolderGetter<E> m_255025_(final ResourceKey<? extends Registry<? extends E>> key) {
        return m_175515_(key);
    }

    interface Frozen extends RegistryAccess {
    }

    /** The host's plain implementation: a fixed map of registries. */
    static Frozen of(final Iterable<Registry<?>> registries) {
        final Map<ResourceKey<?>, Registry<?>> byKey = new LinkedHashMap<>();
        registries.forEach(registry -> byKey.put(registry.key(), registry));
        return new Frozen() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Registry<E> m_175515_(final ResourceKey<? extends Registry<? extends E>> key) {
                final Registry<?> registry = byKey.get(key);
                if (registry == null) {
                    throw new IllegalStateException("Missing registry: " + key);
                }
                return (Registry<E>) registry;
            }
        };
    }
}
