/*
 * Holds the latest screen titles as replaying streams: a subscriber gets the current value at once
 * and every later one. Callers push values through the setters and read them through the
 * observables. The main title and the selector flag move together, and every setter ignores null.
 */
package com.meltavex.storage2.presentation.view.home.spinner;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class TitleHolder {
    /**
     * A BehaviorSubject starts empty, so a subscriber sees nothing until the first value is
     * pushed.
     */
    private BehaviorSubject<String> mTitleBus =  BehaviorSubject.create();
    private BehaviorSubject<String> mTitleSharedToMeBus =  BehaviorSubject.create();
    private BehaviorSubject<Integer> mTitleIntSharedToMeBus =  BehaviorSubject.create();
    private BehaviorSubject<String> mTitleSharedByMeBus =  BehaviorSubject.create();
    private BehaviorSubject<Integer> mTitleIntSharedByMeBus =  BehaviorSubject.create();
    private BehaviorSubject<Boolean> mIsSelector =  BehaviorSubject.create();
    @NonNull
    public Observable<String> titleObservable() {
        return mTitleBus;
    }

    @NonNull
    public Observable<String> titleSharedToMeObservable() {
        return mTitleSharedToMeBus;
    }

    @NonNull
    public Observable<Integer> titleIntSharedToMeObservable() {
        return mTitleIntSharedToMeBus;
    }

    @NonNull
    public Observable<String> titleSharedByMeObservable() {
        return mTitleSharedByMeBus;
    }

    @NonNull
    public Observable<Integer> titleIntSharedByMeObservable() {
        return mTitleIntSharedByMeBus;
    }

    @NonNull
    public Observable<Boolean> isSelectorObservable() {
        return mIsSelector;
    }


    /**
     * Emits only when the title changes. For example, setTitle("A", true) followed by
     * setTitle("A", false) leaves the flag at true, because the second call returns before either
     * emit. The title is emitted before the flag.
     */
    public void setTitle(String title, boolean isSelector) {
        if (title == null || title.equals(mTitleBus.getValue())) {
            return;
        }
        mTitleBus.onNext(title);
        mIsSelector.onNext(isSelector);
    }

    public void setTitleSharedToMe(String title) {
        if (title != null) {
            mTitleSharedToMeBus.onNext(title);
        }
    }

    public void setTitleSharedByMe(String title) {
        if (title != null) {
            mTitleSharedByMeBus.onNext(title);
        }
    }

    public void setTitleIntSharedByMe(Integer title) {
        if (title != null) {
            mTitleIntSharedByMeBus.onNext(title);
        }
    }
}
