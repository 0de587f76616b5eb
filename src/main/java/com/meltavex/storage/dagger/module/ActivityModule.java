package com.meltavex.storage.dagger.module;

import android.app.Activity;

import com.meltavex.storage.model.server.ProfileProxy;
import com.meltavex.storage2.presentation.manager.ShareLinkManager;
import com.meltavex.storage2.presentation.presenter.ContactSupportPresentImpl;
import com.meltavex.storage2.presentation.view.contract.ContactSupportContract;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the bindings of one activity: the activity itself, its share link manager and the
 * contact support presenter.
 */
@Module
public class ActivityModule {

    private final Activity mActivity;

    public ActivityModule(Activity activity) {
        mActivity = activity;
    }

    @Provides
    Activity provideActivity() {
        return mActivity;
    }

    @Provides
    ContactSupportContract.ContactSupportPresenter provideContactSupportPresenter() {
        return new ContactSupportPresentImpl(new ProfileProxy());
    }

    @Provides
    ShareLinkManager provideShareLinkManager(Activity activity) {
        return new ShareLinkManager(activity);
    }
}
