/*
 * The same base as BaseActivity, for MVP screens built on MvpActivity, with the component typed as
 * C. onCreate creates the component and passes it to injectDependencies before MvpActivity's own
 * onCreate, then sets the layout, binds views and installs the toolbar, and onDestroy disposes the
 * CompositeDisposable. Unlike BaseActivity, installing the toolbar here adds no up arrow;
 * showHomeAsUpButton must be called for that.
 */
package com.meltavex.storage2.presentation.view.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.meltavex.auth.R;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.dagger.AppComponent;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage.dagger.module.ActivityModule;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseMvpActivity<V extends MvpView, P extends MvpPresenter<V>, C extends ActivityComponent>
        extends MvpActivity<V, P> implements BaseActivityView<C> {

    @Nullable @BindView(R.id.toolbar) protected Toolbar mToolbar;
    @Nullable @BindView(R.id.loadingView) protected View mLoadingView;
    @Nullable @BindView(com.meltavex.storage.R.id.loadingViewTitle) protected TextView mLoadingViewTitleTextView;

    protected CompositeDisposable mCompositeDisposable;
    /**
     * Protected so subclasses can read it; it is assigned only by initActivityComponent.
     */
    protected C mActivityComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The component must exist before super.onCreate, where MvpActivity sets up its presenter
        // and restored fragments may ask for the component.
        injectDependencies(initActivityComponent());
        super.onCreate(savedInstanceState);
        // A layout of 0 skips setContentView and binding, so every bound view, the toolbar
        // included, stays null.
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
    public C getActivityComponent() {
        return mActivityComponent;
    }

    protected C initActivityComponent() {
        // Unchecked cast: the result of plusActivityComponent must really be a C, or a
        // ClassCastException appears later where a caller uses it as C.
        mActivityComponent = (C) getApplicationComponent().plusActivityComponent(new ActivityModule(this));
        return mActivityComponent;
    }

    /**
     * An optional hook with an empty default, unlike BaseActivity, where it is abstract.
     */
    protected void injectDependencies(C activityComponent) {
    }

    @Override
    public void setToolbar(@NonNull Toolbar toolbar) {
        Utils.checkNotNull(toolbar, "toolbar cannot be null");
        mToolbar = toolbar;
        setSupportActionBar(toolbar);
    }

    @Nullable
    public Toolbar getToolbar() {
        return mToolbar;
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
        // Sets the icon on the toolbar itself, so mToolbar must be non-null by this point.
        mToolbar.setNavigationIcon(indicatorRes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (showArrowIndicator) {
            // Routes arrow clicks to onBackPressed; with false the arrow shows, but this method
            // attaches no click handler.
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
        // loading view is shown.
        Utils.checkNotNull(mLoadingViewTitleTextView, "mLoadingViewTitleTextView cannot be null. To set title for loading view it needs declare TextView with id loadingViewTitle");
        showLoading();
        mLoadingViewTitleTextView.setText(titleRes);
    }

    @Override
    public void hideLoading() {
        if (mLoadingView == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden view takes no layout space.
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(Throwable error) {
    }
}
