/*
 * A process-wide event bus. One shared instance pushes events through a PublishSubject, and
 * subscribers get a filtered, typed stream of them. Events posted while nobody is subscribed are
 * dropped, and a subscriber sees only events posted after it subscribed.
 */
package com.meltavex.tack.lib.watcher.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Event bus for watcher events.
 */

public final class EventManager {
    private final PublishSubject<Event> bus = PublishSubject.create();

    public interface EventBody {}

    public abstract static class Event<T extends EventBody> {
        Long timestamp;
        String scope;
        String name;
        T body;

        public Event(Long timestamp, String scope, String name, T body) {
            this.timestamp = timestamp;
            this.scope = scope;
            this.name = name;
            this.body = body;
        }

        public T getBody() { return body; }
    }

    private EventManager(){}

    /**
     * The instance is built when this nested class is first initialized, which the JVM does once.
     */
    public static class SingletonHolder {
        public static final EventManager HOLDER_INSTANCE = new EventManager();
    }

    public static EventManager getInstance(){
        return SingletonHolder.HOLDER_INSTANCE;

    }

    public void addEvent(Event event){
        if (event == null) {
            throw new NullPointerException("event");
        }
        // Skips the emit when there are no observers, since a PublishSubject keeps no history to
        // replay.
        if(bus.hasObservers()){
            bus.onNext(event);
        }
    }

    /**
     * Example: observable(Event.class) passes every event, while a subclass type passes only its
     * own instances, already cast.
     */
    public <T extends Event> Observable<T> observable(Class<T> eventClass){
        if (eventClass == null) {
            throw new NullPointerException("eventClass");
        }
        return bus
                .filter(event -> event != null)
                .filter(event -> eventClass.isInstance(event))
                .cast(eventClass);
    }
}
