package com.meltavex.storage.helpers;

import android.content.Context;

import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.controller.Controller;

import io.reactivex.Single;

public class CopyrightNoticeHelper {

    private static final String COPYRIGHT_NOTICE = "copyright_notice";
    private static final String COPYRIGHT_NOTICE_SAVED = "copyright_notice_saved";

    /**
     * Uses double-checked lazy creation. The instance field is volatile, and the context and
     * preference helper are set inside the lock before the instance is published.
     */
    public static CopyrightNoticeHelper getInstance() {
        if (instance == null) {
            synchronized (CopyrightNoticeHelper.class) {
                if (instance == null) {
                    CopyrightNoticeHelper helper = new CopyrightNoticeHelper();
                    helper.setContext(MeltaVexApplication.getAppContext());
                    helper.initSharedPreferencesHelper();
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /**
     * The Context for which this helper will work.
     */
    private Context context;
    private static volatile CopyrightNoticeHelper instance;

    public void setContext(Context context) {
        this.context = context;
    }

    public void initSharedPreferencesHelper() {
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
    }

    private SharedPreferencesHelper sharedPreferencesHelper = null;

    public void putCopyrightNotice(boolean copyrightNoticeBoolean) {
        sharedPreferencesHelper.putBoolean(COPYRIGHT_NOTICE, copyrightNoticeBoolean);
    }

    public boolean getCopyrightNotice() {
        return sharedPreferencesHelper.getBoolean(COPYRIGHT_NOTICE, false);
    }

    public void putCopyrightNoticeSaved(boolean copyrightNoticeSaved) {
        sharedPreferencesHelper.putBoolean(COPYRIGHT_NOTICE_SAVED, copyrightNoticeSaved);
    }

    public boolean getCopyrightNoticeSaved() {
        return sharedPreferencesHelper.getBoolean(COPYRIGHT_NOTICE_SAVED, false);
    }

    public static Single<Boolean> getCopyrightConfirmed() {
        // The false seed is only a trigger: map ignores it, so the emitted value is whatever
        // getShareConfirmed returns, computed on each subscription rather than when this method is
        // called.
        return Single.just(false)
                .map(any -> Controller.getInstance()
                        .getShareConfirmed(MeltaVexApplication.getAppContext()));
    }
}
