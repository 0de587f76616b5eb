/*
 * Keeps a reactive view of the tack service for callers: the requested on/off flag lives in one
 * subject, and the service state, fed by the facade's state stream, lives in another. enable and
 * disable change the flag and start or stop the service through the facade, and cleanData resets
 * both subjects.
 */
package com.meltavex.storage2.domain.tackapp;

import com.meltavex.storage.helpers.tack.TackServiceFacade;
import com.meltavex.tack.lib.TackService.State;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class TackappHelper {

    /**
     * Holds only the on/off flag last requested through this class; enable reads it so that a
     * second call does not start the service again.
     */
    private BehaviorSubject<Boolean> enabledSubject = BehaviorSubject.createDefault(false);
    private BehaviorSubject<State> statusSubject = BehaviorSubject.createDefault(State.STOPPED);
    TackServiceFacade tackServiceFacade;

    public TackappHelper(TackServiceFacade tackServiceFacade) {
        this.tackServiceFacade = tackServiceFacade;

        // Subscribing first and then pushing the current state means the status subject holds the
        // facade's state even if that stream has not emitted yet.
        tackServiceFacade.getStateObservable().subscribe(this::setStatus);
        setStatus(tackServiceFacade.getCurrentState());
    }

    public Completable enable() {
        if (enabledSubject.getValue()) return Completable.complete();

        enabledSubject.onNext(true);
        tackServiceFacade.start();
        return Completable.complete();
    }

    public Completable disable() {
        enabledSubject.onNext(false);
        // Unlike enable, this has no guard, so stop(false) is sent even when the flag is already
        // false.
        tackServiceFacade.stop(false);
        return Completable.complete();
    }

    public Observable<State> getStatusSubscription() {
        return statusSubject;
    }

    // Intermediate service states are not published
    private void setStatus(State status) {
        if (status == State.REGISTERED || status == State.BINDED || status == State.STARTED) return;
        statusSubject.onNext(status);

    }

    public void cleanData() {
        // Only the local subjects are reset; the facade and the service are not touched.
        statusSubject.onNext(State.STOPPED);
        enabledSubject.onNext(false);
    }

    public boolean isTackEnabled(){
        // Answers from the facade, not from enabledSubject, so the two can differ after cleanData.
        return tackServiceFacade.isEnabled();
    }
}
