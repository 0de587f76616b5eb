/*
 * Subscribes to the shared event bus when constructed and writes each delivered event to the debug
 * log as JSON, logging stream errors too.
 */
package com.meltavex.tack.lib.watcher.event;

import com.google.gson.Gson;

import timber.log.Timber;

/**
 * Logs all events collected by {@link EventManager}.
 */

public class EventLogger {
    public EventLogger(EventManager eventManager){
        eventManager.observable(EventManager.Event.class).subscribe(this::logEvent, this::logError);
    }

    private void logError(Throwable e){
        Timber.d(e, "EventLogger error");
    }

    private void logEvent(EventManager.Event event){
        Timber.d("EventLogger %s", new Gson().toJson(event));
    }

}
