package com.meltavex.storage.twofactor.forcelogout.di;

import com.meltavex.storage.twofactor.forcelogout.ForceLogoutContract;
import com.meltavex.storage.twofactor.forcelogout.ui.activity.ForceLogoutDialogActivity;

import dagger.Subcomponent;

/**
 * Graph of the force logout screen.
 */
@Subcomponent(modules = ForceLogoutModule.class)
public interface ForceLogoutComponent {

    ForceLogoutContract.Presenter getPresenter();

    void inject(ForceLogoutDialogActivity activity);
}
