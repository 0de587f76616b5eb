/*
 * In-process event bus built on two serialized relays, so events may be posted from any thread.
 * post delivers only to current subscribers and drops the event when there are none. postSticky
 * keeps the latest event for later subscribers.
 */
package com.meltavex.storage2.domain.repository.event;

import android.support.annotation.NonNull;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxBus {
    private final Relay<Object> bus = PublishRelay.create().toSerialized();
    private final Relay<Object> stickyBus = BehaviorRelay.create().toSerialized();

    public void post(@NonNull Object event) {
        if (bus.hasObservers()) {
            bus.accept(event);
        }
    }

    public void postSticky(@NonNull Object event) {
        // Overwrites any earlier sticky event, so only the latest one waits for a subscriber.
        stickyBus.accept(event);
    }

    /**
     * Matches by isInstance, so subscribers to a supertype also receive its subtypes; delivery
     * stays on the posting thread.
     */
    public <T> Observable<T> subscribe(@NonNull Class<T> eventType) {
        return bus.filter(o -> o != null)
            .filter(eventType::isInstance)
            .cast(eventType);
    }

    public <T> Observable<T> subscribeOnUi(@NonNull Class<T> eventType) {
        return subscribe(eventType).observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> stickySubscribeOnUi(@NonNull Class<T> eventType) {
        // each delivered sticky event is replaced by a NoneEvent so it is consumed only once
        return stickyBus.filter(o -> o != null)
                .filter(eventType::isInstance)
                .cast(eventType)
                .doOnNext(o -> postSticky(Event.NoneEvent.emitNoneEvent()))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
