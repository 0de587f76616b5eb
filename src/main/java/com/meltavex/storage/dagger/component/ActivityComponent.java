package com.meltavex.storage.dagger.component;

import com.meltavex.storage.dagger.module.ActivityModule;
import com.meltavex.storage.dagger.module.FragmentModule;
import com.meltavex.storage2.presentation.view.MembersActivity;
import com.meltavex.storage2.presentation.view.activity.ManageShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.activity.ShareLinksMvpActivity;
import com.meltavex.storage2.presentation.view.view.ContactSupportActivity;

import dagger.Subcomponent;

/**
 * Graph of one activity; its fragments get their graph through plusFragmentComponent.
 */
@Subcomponent(modules = ActivityModule.class)
public interface ActivityComponent {

    void inject(MembersActivity activity);

    void inject(ShareLinksMvpActivity activity);

    void inject(ManageShareLinksMvpActivity activity);

    void inject(ContactSupportActivity activity);

    FragmentComponent plusFragmentComponent(FragmentModule module);
}
