// Stand-in for Forge's EventBus: listeners by event type, called in priority order; a cancelled event reaches only the
// listeners that receive cancelled events.
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class EventBus implements IEventBus {
    public record Listener(Class<?> eventType, EventPriority priority, boolean receiveCancelled, Consumer<Event> consumer) {}

    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("cannot tell the event type of " + consumer);
        listeners.add(new Listener(type, priority, receiveCancelled, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener l : listeners) {
                if (l.priority() == priority && l.eventType().isInstance(event) && (l.receiveCancelled() || !event.isCanceled())) {
                    // A listener's exception simply propagates here, whereas Forge's bus first
                    // hands it to its exception handler and then rethrows it.
                    l.consumer().accept(event);
                }
            }
        }
        return event.isCanceled();
    }
}
