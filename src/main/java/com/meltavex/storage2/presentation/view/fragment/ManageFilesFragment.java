/*
 * Hosts the file browser tab: a child fragment stack of FilesFragment screens, one for each opened
 * folder, driven by the injected presenter. The presenter is started once the view exists.
 * openNode, called by the child listings, pushes the next folder, toggles the host activity's tab
 * bar, and clears the stack on a return to a root.
 */
package com.meltavex.storage2.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.meltavex.storage.R;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.presenter.ManageFilesPresenter;
import com.meltavex.storage2.presentation.view.FilesFragment;
import com.meltavex.storage2.presentation.view.base.BaseMvpFragment;
import com.meltavex.storage2.presentation.view.contract.ManageFilesContract;
import com.meltavex.storage2.presentation.view.home.HomeActivity;

import javax.inject.Inject;

public class ManageFilesFragment extends BaseMvpFragment<ManageFilesContract.View, ManageFilesPresenter> implements FilesFragment.OpenNodeListener, ManageFilesContract.View {

    @Inject
    ManageFilesPresenter mManageFilesPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the presenter only after the base class has set up the view.
        getPresenter().init();
    }

    /**
     * The open folder's menu shows only while this tab is the shown one.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Child fragments are reached only while this fragment is added; before that, only its own
        // flag changes.
        if (isAdded()) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.setMenuVisibility(menuVisible);
            }
        }
    }

    @Override
    public ManageFilesPresenter createPresenter() {
        return mManageFilesPresenter;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_manage_files;
    }

    @Override
    protected boolean initToolbarImmediately() {
        return false;
    }

    @Override
    protected void injectDependencies(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @Override
    public HomeActivity getHostActivity() {
        return (HomeActivity) super.getHostActivity();
    }

    @Override
    public void openNode(@NonNull NodeDescriptor nodeDescriptor) {
        // Shared folder types are not opened here at all. Online lists hide the tab bar, and every
        // other type shows it.
        if (nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_FOLDER
                || nodeDescriptor.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
            return;
        } else if (nodeDescriptor.getType() == NodeDescriptor.Type.ONLINE_LIST) {
            getHostActivity().hideTabLayout();
        } else {
            getHostActivity().showTabLayout();
        }

        // Opening a root pops the whole child back stack, so the root listing does not sit on top
        // of earlier folders.
        if (nodeDescriptor.isRoot()) {
            getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // The new listing replaces the current one in the child manager.
        replaceFragment(getChildFragmentManager(), FilesFragment.newInstance(nodeDescriptor));
    }

}
