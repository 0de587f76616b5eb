package com.meltavex.storage.asynctasks;

import android.os.AsyncTask;

import com.meltavex.storage.helpers.TwoFactorProxyFactory;
import com.meltavex.storage.model.vo.TwoFactorVO;

import timber.log.Timber;

/**
 * Renews a two-factor secured session on the server, so the session stays open while in use.
 */
public class RenewPcdSessionTask extends AsyncTask<Void, Void, Boolean> {
    private TwoFactorVO mTwoFactor;
    private int mEndTime;
    private boolean mIsMy;

    public RenewPcdSessionTask(TwoFactorVO twoFactor, int endTime, boolean isMy) {
        mTwoFactor = twoFactor;
        mEndTime = endTime;
        mIsMy = isMy;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (mTwoFactor == null) {
            return false;
        }
        Timber.d("renew secured session %s (end %d, my %b)", mTwoFactor.objectId, mEndTime, mIsMy);
        return TwoFactorProxyFactory.buildServerProxy().renewSession(mTwoFactor.objectId, mTwoFactor.session);
    }
}
