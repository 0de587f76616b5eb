package com.meltavex.tack.lib.utils;

import io.socket.client.Socket;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class Progress0Emitter {
    public static class Builder {
        private Socket mClient;
        private String mConnId;

        public Builder(Socket client, String connId) {
            mClient = client;
            mConnId = connId;
        }

        public Progress0Emitter create(int id) {
            return new Progress0Emitter(mClient, mConnId, id);
        }
    }

    private Timer mZeroProgressTimer = new Timer();
    private long mIntendEmit = 0;
    private long mTotal = 0;
    private long mEmitted = 0;
    private Socket mClient;
    private String mConnId;
    private int mCommandId;


    protected Progress0Emitter(Socket client, String connId, int commandId) {
        mClient = client;
        mConnId = connId;
        mCommandId = commandId;
    }

    private synchronized void emitProgress() {
        Timber.d("emitting progress, mIntendEmit: " + mIntendEmit);
        mClient.emit("progress", mConnId, null, mCommandId, mIntendEmit);
        mEmitted += mIntendEmit;
        mIntendEmit = 0;
    }

    public void cancel() {
        // A cancelled Timer cannot be scheduled again, so this emitter is single use.
        mZeroProgressTimer.cancel();
    }

    public synchronized void pendingEmit(long intendEmit) {
        mIntendEmit += intendEmit;

        // Emits at once when pending bytes complete the total; e.g. total 100, emitted 60, pending
        // 40 emits immediately.
        if (mTotal > 0 && mEmitted + mIntendEmit == mTotal)
            emitProgress();
    }

    public void schedule() {
        // First tick after 1 s, then every 20 s; a tick emits even when nothing is pending, so
        // zero progress is sent.
        mZeroProgressTimer.schedule(new Progress0EmitTask(), 1000, 20000);
    }

    /**
     * Resets the emitted count but keeps pending bytes, which count toward the new total.
     */
    public synchronized void setTotalBytes(long total) {
        mEmitted = 0;
        mTotal = total;
    }

    class Progress0EmitTask extends TimerTask {

        @Override
        public void run() {
            emitProgress();
        }
    }
}
