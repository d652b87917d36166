// Stand-in for Forge's event bus: listeners by event type, in the order they were added.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public class IEventBus {
    private record Listener(Class<?> type, Consumer<Object> action) {}
    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalStateException("Cannot resolve the event type of " + listener);
        addListener((Class<T>) type, listener);
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) { listeners.add(new Listener(type, event -> listener.accept((T) event))); }

    /**
     * Passing a Class registers nothing here, whereas Forge registers that class's static
     * listeners.
     */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1) continue;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try { method.invoke(target, event); }
                catch (InvocationTargetException e) { throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause()); }
                catch (IllegalAccessException e) { throw new IllegalStateException(e); }
            }));
        }
    }

    /** Returns whether the event was cancelled. */
    public boolean post(Event event) {
        // Keeps calling listeners after a cancel and has no priorities. Forge orders listeners by
        // priority and skips those that do not receive cancelled events.
        for (Listener listener : new ArrayList<>(listeners)) if (listener.type().isInstance(event)) listener.action().accept(event);
        return event.isCanceled();
    }
}
