// Stand-in for Forge's RegisterEvent: fired on the MOD bus once per registry.
package net.minecraftforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final Registry<?> registry;

    public RegisterEvent(final Registry<?> registry) {
        this.registry = registry;
    }

    public Registry<?> getRegistry() {
        return this.registry;
    }

    /** Runs the consumer only when this event is for the registry that the key names. */
    @SuppressWarnings("unchecked")
    public <T> void register(final ResourceKey<? extends Registry<T>> registryKey, final Consumer<RegisterHelper<T>> consumer) {
        if (this.registry.key() == registryKey) {
            final Registry<T> target = (Registry<T>) this.registry;
            consumer.accept(target::register);
        }
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        void register(ResourceLocation name, T value);
    }
}
