package com.meltavex.storage.model.xmpp.barrier;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects push messages of one kind while a barrier for that kind is up, and hands them over all
 * together when the barrier is disbanded.
 */
public class MeltaVexMessageBarrierDelegate {

    private static final SparseArray<List<Object>> sBarriers = new SparseArray<>();

    public static synchronized boolean isBarrierEstabed(int type) {
        return sBarriers.get(type) != null;
    }

    public static synchronized void establishBarrier(int type) {
        if (sBarriers.get(type) == null) {
            sBarriers.put(type, new ArrayList<>());
        }
    }

    /**
     * Queues the message behind the barrier of its kind, raising the barrier when none is up.
     */
    public static synchronized void queueMSG(Object msg, int type) {
        establishBarrier(type);
        sBarriers.get(type).add(msg);
    }

    /**
     * Takes the barrier down and returns the messages queued behind it, oldest first.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> disBandBarrier(int type) {
        List<Object> messages = sBarriers.get(type);
        sBarriers.remove(type);
        List<T> result = new ArrayList<>();
        if (messages != null) {
            for (Object msg : messages) {
                result.add((T) msg);
            }
        }
        return result;
    }
}
