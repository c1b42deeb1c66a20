// Stand-in for Forge's event bus: static @SubscribeEvent methods, called by event type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IEventBus {
    private final List<Method> listeners = new CopyOnWriteArrayList<>();

    public void register(final Class<?> subscriber) {
        for (final Method method : subscriber.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)
                    && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                this.listeners.add(method);
            }
        }
    }

    /**
     * This stub returns the event itself, while Forge's post returns whether the event was
     * cancelled; listeners here run in registration order, with no priorities and no cancellation.
     */
    public <T extends Event> T post(final T event) {
        for (final Method listener : this.listeners) {
            if (listener.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.invoke(null, event);
                } catch (final InvocationTargetException exception) {
                    final Throwable cause = exception.getCause();
                    if (cause instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    if (cause instanceof Error error) {
                        throw error;
                    }
                    throw new IllegalStateException(cause);
                } catch (final IllegalAccessException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
        return event;
    }
}
