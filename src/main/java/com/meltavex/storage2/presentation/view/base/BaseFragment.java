/*
 * Base for fragments hosted by a BaseActivityView activity. It builds a fragment component from
 * the host's component, injects it, reads the fragment arguments, inflates the subclass layout and
 * hands a bound toolbar to the host. It also owns at most one ProgressDialog for loading state and
 * closes it on detach. Both the component and the toolbar setup go through getHostActivity.
 */
package com.meltavex.storage2.presentation.view.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.meltavex.auth.R;
import com.meltavex.common.ui.BaseView;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.dagger.module.FragmentModule;

/**
 * This is the basic fragment that should hold in the component graph. All the fragments in
 * the application should extend this class.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    @Nullable
    @BindView(R.id.toolbar) protected Toolbar mToolbar;

    private ProgressDialog mProgressDialog;

    public BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so onCreate and injection run
        // once per instance while the views are recreated each time.
        setRetainInstance(true);
        // Arguments are injected after the dependencies, so they are not yet set during
        // injectDependencies.
        injectDependencies(getFragmentComponent());
        FragmentArgs.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initToolbar, which reads the bound mToolbar.
        ButterKnife.bind(this, view);
        initToolbar();
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    @Override
    public void showLoading() {
        // Each call closes any dialog already open before it opens a new one.
        hideLoading();
        // Indeterminate and cancelable, with no title; a cancel by the user dismisses the dialog
        // but leaves mProgressDialog set until the next hide.
        mProgressDialog = ProgressDialog.show(getActivity(), null, null, true, true);
    }

    @Override
    public void showLoading(@StringRes int resId) {
        hideLoading();
        mProgressDialog = ProgressDialog.show(getActivity(), null, getString(resId), true, true);
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void onDetach() {
        // Closing here keeps the dialog from staying on screen after the fragment leaves the
        // activity whose context it was shown in.
        hideLoading();
        super.onDetach();
    }

    @Override
    public void showError(Throwable error) {
    }

    public static void replaceFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds the transaction to the back stack so Back restores the previous fragment; the
        // simple class name becomes the tag, so fragments of the same class share a tag.
        transaction.addToBackStack(null);
        transaction.replace(com.meltavex.storage.R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    @SuppressWarnings("unchecked")
    public BaseActivityView getHostActivity() {
        // Throws ClassCastException if the host does not implement BaseActivityView, and returns
        // null once the fragment is detached.
        return (BaseActivityView) getActivity();
    }

    protected FragmentComponent getFragmentComponent() {
        // A new FragmentComponent is built on each call, so repeated calls do not share scoped
        // instances.
        ActivityComponent activityComponent = getHostActivity().getActivityComponent();
        return activityComponent.plusFragmentComponent(new FragmentModule());
    }

    protected void injectDependencies(@NonNull FragmentComponent fragmentComponent) {
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        int layout = getLayoutRes();
        if (layout == 0) {
            throw new IllegalArgumentException("getLayoutRes() returned 0, which is not allowed. "
                    + "If you don't want to use getLayoutRes() but implement your own view for "
                    + "this fragment manually, "
                    + "then you have to override onCreateView();");
        }
        return inflater.inflate(layout, container, false);
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    private void initToolbar() {
        if (getToolbar() != null && initToolbarImmediately()) {
            getHostActivity().setToolbar(getToolbar());
        }
    }

    /**
     * Override to return false when the subclass hands its toolbar to the host itself at a later
     * point.
     */
    protected boolean initToolbarImmediately() {
        return true;
    }
}
