/*
 * Base dialog fragment for Mosby MVP views that shows loading as a modal ProgressDialog and logs
 * errors through Timber. onCreate builds that dialog, injects FragmentArgs, and then calls the
 * injectDependencies hook. That hook gets a fragment component from the host activity, which must
 * implement BaseActivityView. onViewCreated binds ButterKnife views, and onDestroy dismisses the
 * dialog.
 */
package com.meltavex.storage2.presentation.view.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.common.ui.BaseView;
import com.meltavex.common.ui.dialogs.MvpDialogFragment;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.dagger.module.FragmentModule;

import timber.log.Timber;

public abstract class BaseMvpDialogFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpDialogFragment<V, P> implements BaseView {


    //region == Depends ===========================================================================

    private ProgressDialog mProgressDialog;

    //endregion


    //region ==== Lifecycle =====================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog exists only from onCreate onward, so showLoading, hideLoading and onDestroy
        // all depend on onCreate having run first.
        mProgressDialog = new ProgressDialog(getActivity());

        // Arguments are already injected when injectDependencies runs, so subclasses can read them
        // there.
        FragmentArgs.inject(this);
        injectDependencies(getFragmentComponent());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps an open progress dialog from staying on screen after the fragment
        // is destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    //endregion


    //region === BaseView implementation ========================================================

    @Override
    public void showLoading() {
        mProgressDialog.show();
    }

    @Override
    public void showLoading(@StringRes int message) {
        // The message resource becomes the dialog's title, not its message. setTitle persists, so
        // a later plain showLoading() shows this same title again.
        mProgressDialog.setTitle(getString(message));
        mProgressDialog.show();
    }

    @Override
    public void hideLoading() {
        mProgressDialog.dismiss();
    }

    @Override
    public void showError(Throwable e) {
        // Only the message text is logged, and nothing is shown to the user.
        Timber.e(e.getMessage());
    }

    //endregion


    //region === Dependency injection ===========================================================

    protected void injectDependencies(FragmentComponent component) {
        /* Set your dependencies and their scopes inside this method*/
    }

    protected FragmentComponent getFragmentComponent() {
        // Each call builds a new fragment subcomponent with a fresh FragmentModule on top of the
        // activity's component.
        return getHostActivity().getActivityComponent().plusFragmentComponent(new FragmentModule());
    }

    protected BaseActivityView getHostActivity() {
        // Throws ClassCastException if the hosting activity does not implement BaseActivityView.
        return (BaseActivityView) getActivity();
    }

    //endregion

}
