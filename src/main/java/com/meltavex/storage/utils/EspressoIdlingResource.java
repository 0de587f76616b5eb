package com.meltavex.storage.utils;

import android.support.test.espresso.IdlingResource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts running background jobs so UI tests can wait until the app is idle.
 */
public class EspressoIdlingResource {

    private static final CountingResource sResource = new CountingResource("GLOBAL");

    public static void increment() {
        sResource.increment();
    }

    public static void decrement() {
        sResource.decrement();
    }

    public static IdlingResource getIdlingResource() {
        return sResource;
    }

    /**
     * Idle when the counter is zero.
     */
    private static class CountingResource implements IdlingResource {
        private final String mName;
        private final AtomicInteger mCounter = new AtomicInteger(0);
        private volatile ResourceCallback mCallback;

        CountingResource(String name) {
            mName = name;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public boolean isIdleNow() {
            return mCounter.get() == 0;
        }

        @Override
        public void registerIdleTransitionCallback(ResourceCallback callback) {
            mCallback = callback;
        }

        void increment() {
            mCounter.getAndIncrement();
        }

        void decrement() {
            int counter = mCounter.decrementAndGet();
            if (counter == 0 && mCallback != null) {
                mCallback.onTransitionToIdle();
            }
        }
    }
}
