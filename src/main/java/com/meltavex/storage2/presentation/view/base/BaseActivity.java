/*
 * Base for activities that builds a per-activity dependency component, inflates and binds the
 * subclass layout, installs an optional toolbar with a back arrow and toggles an optional loading
 * view. onCreate creates the component and injects it before the framework's own onCreate, then
 * sets the content, then the toolbar. The CompositeDisposable made there is disposed in onDestroy.
 */
package com.meltavex.storage2.presentation.view.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.auth.R;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.dagger.AppComponent;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage.dagger.module.ActivityModule;

import io.reactivex.disposables.CompositeDisposable;

/**
 * This is the basic activity that all the activities in the apps should extend. It provides
 * a toolbar and a loading view.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseActivityView {

    /**
     * All three views are optional; a layout without them leaves the fields null, and the loading
     * methods then skip their work or fail their checks.
     */
    @Nullable @BindView(R.id.toolbar) protected Toolbar mToolbar;
    @Nullable @BindView(R.id.loadingView) protected View mLoadingView;
    @Nullable @BindView(com.meltavex.storage.R.id.loadingViewTitle) protected TextView mLoadingViewTitleTextView;

    /**
     * Collects Rx subscriptions for the activity's lifetime; it is created in onCreate and
     * disposed in onDestroy, so it is null before onCreate.
     */
    protected CompositeDisposable mCompositeDisposable;
    private ActivityComponent mActivityComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The component must exist before super.onCreate, because fragments restored there may run
        // BaseFragment.onCreate, which asks this activity for its component.
        initActivityComponent();
        super.onCreate(savedInstanceState);
        // A subclass returning 0 skips setContentView and binding, which leaves every bound view
        // null, the toolbar included.
        if (getLayoutRes() != 0) {
            setContentView(getLayoutRes());
            ButterKnife.bind(this);
        }
        if (mToolbar != null) {
            setToolbar(mToolbar);
        }
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onDestroy() {
        if (mCompositeDisposable != null
                && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    public AppComponent getApplicationComponent() {
        return MeltaVexApplication.getApp().appComponent();
    }

    @Override
    public ActivityComponent getActivityComponent() {
        return mActivityComponent;
    }

    /**
     * Overridable; an override that does not assign mActivityComponent makes getActivityComponent
     * return null.
     */
    protected void initActivityComponent() {
        mActivityComponent = getApplicationComponent().plusActivityComponent(new ActivityModule(this));
        injectDependencies(mActivityComponent);
    }

    protected abstract void injectDependencies(ActivityComponent activityComponent);

    @Override
    public void setToolbar(@NonNull Toolbar toolbar) {
        Utils.checkNotNull(toolbar, "toolbar cannot be null");
        mToolbar = toolbar;
        setSupportActionBar(toolbar);
        // Passing 0 keeps the theme's default up indicator, and the arrow click is routed to
        // onBackPressed.
        showHomeAsUpButton(0, true);
    }

    @Override
    public void setTitle(@StringRes int titleRes) {
        setTitle(getString(titleRes));
    }

    @Override
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void showHomeAsUpButton(@DrawableRes int indicatorRes, boolean showArrowIndicator) {
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setHomeAsUpIndicator(indicatorRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (showArrowIndicator) {
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(@StringRes int titleRes) {
        // Requires a TextView with id loadingViewTitle in the layout; the check runs before the
        // loading view is made visible.
        Utils.checkNotNull(mLoadingViewTitleTextView, "mLoadingViewTitleTextView cannot be null. To set title for loading view it needs declare TextView with id loadingViewTitle");
        showLoading();
        mLoadingViewTitleTextView.setText(titleRes);
    }

    @Override
    public void hideLoading() {
        if (mLoadingView == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(Throwable error) {
    }
}
