/*
 * Base support-library fragment for Mosby MVP views. It inflates the layout from getLayoutRes,
 * binds an optional toolbar and loading view with ButterKnife, and hands the toolbar to the host
 * activity. Loading and error display go either to its own loading view or to the host activity,
 * which must implement BaseActivityView. onCreate retains the instance, caches the input method
 * service, and runs the injectDependencies hook before injecting FragmentArgs. A static helper
 * swaps fragments into the shared container with animations and a back-stack entry.
 */
package com.meltavex.storage2.presentation.view.base;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.mosby.mvp.MvpFragment;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.auth.R;
import com.meltavex.common.ui.BaseView;
import com.meltavex.storage.dagger.component.FragmentComponent;
import com.meltavex.storage.dagger.module.FragmentModule;

public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P>
        implements BaseView {

    //region == Depends ===========================================================================

    private InputMethodManager mInputManager;

    /**
     * Held from onViewCreated to onDestroyView, so the bindings of each view are released while
     * the retained fragment itself lives on.
     */
    private Unbinder mUnbinder;

    /**
     * Nullable because the layout need not contain a toolbar; binding then leaves the field null.
     */
    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    /**
     * When this is null, loading state is delegated to the host activity.
     */
    @Nullable
    @BindView(R.id.loadingView)
    protected View mLoadingView;

    //endregion


    //region ==== Lifecycle =====================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so its views are rebound in onViewCreated
        // and released in onDestroyView on every recreation.
        setRetainInstance(true);
        // Cached once at create time; hideKeyboard depends on it.
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Dependencies are injected before FragmentArgs, so argument fields are not yet filled
        // while injectDependencies runs.
        injectDependencies(getFragmentComponent());
        FragmentArgs.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to inflateView, which rejects a zero layout id.
        return inflateView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come before initToolbar, because binding is what fills mToolbar.
        mUnbinder = ButterKnife.bind(this, view);

        initToolbar();
    }

    @Override
    public void onDestroyView() {
        // Skips unbinding when no bindings were made. Resetting the field avoids a second unbind,
        // which the binding class rejects with an exception.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    //endregion


    //region === BaseView implementation ========================================================

    @Override
    public void showLoading() {
        // With a loading view in the layout, only its visibility changes. Otherwise the activity
        // shows its own loading state.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            getHostActivity().showLoading();
        }
    }

    @Override
    public void showLoading(@StringRes int message) {
        // The message variant always goes to the host activity, even when a local loading view
        // exists.
        getHostActivity().showLoading(message);
    }

    @Override
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        } else {
            getHostActivity().hideLoading();
        }
    }

    @Override
    public void showError(Throwable e) {
        getHostActivity().showError(e);
    }

    //endregion


    //region === Dependency injection ===========================================================

    protected void injectDependencies(@NonNull FragmentComponent component) {
        /* Set your dependencies and their scopes inside this method*/
    }

    protected FragmentComponent getFragmentComponent() {
        return getHostActivity().getActivityComponent().plusFragmentComponent(new FragmentModule());
    }

    //endregion


    //region === Fragment transaction ===========================================================

    public static void replaceFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Sets the enter, exit, pop-enter and pop-exit animations. They are set before replace so
        // that they apply to it.
        transaction.setCustomAnimations(com.meltavex.storage.R.anim.enter, com.meltavex.storage.R.anim.exit,
                com.meltavex.storage.R.anim.pop_enter, com.meltavex.storage.R.anim.pop_exit);
        transaction.addToBackStack(null);
        // The fragment's simple class name becomes its tag, so it can later be found with
        // findFragmentByTag.
        transaction.replace(com.meltavex.storage.R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName());
        // Allowing state loss avoids the exception a commit throws after the activity has saved
        // its state. The transaction may then be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }

    //endregion


    //region === Keyboard managment =============================================================

    protected void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if(view != null){
            // Nothing happens without a focused view. HIDE_NOT_ALWAYS leaves the keyboard up if
            // the user opened it explicitly.
            mInputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //endregion


    //region === Other view stuff ===============================================================

    @LayoutRes
    protected abstract int getLayoutRes();

    /**
     * Subclasses return false to keep the toolbar from being handed to the activity in
     * onViewCreated.
     */
    protected boolean initToolbarImmediately() {
        return true;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        int layoutRes = getLayoutRes();
        // Zero is never a valid resource id, so a subclass that returns it must override
        // onCreateView instead.
        if (layoutRes == 0) {
            throw new IllegalArgumentException(
                    "getLayoutRes() returned 0, which is not allowed. "
                            + "If you don't want to use getLayoutRes() but implement your own view "
                            + "for this fragment manually, then you have to override onCreateView();");
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(layoutRes, container, false);
        }
    }

    private void initToolbar() {
        // Checks and passes getToolbar(), so an override returning another toolbar is installed.
        if (getToolbar() != null && initToolbarImmediately()) {
            getHostActivity().setToolbar(getToolbar());

        }
    }

    /**
     * Overridable source of the toolbar that initToolbar installs in the activity.
     */
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    public BaseActivityView getHostActivity() {
        return (BaseActivityView) getActivity();
    }

    //endregion
}
