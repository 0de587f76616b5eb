package com.meltavex.common.ui.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.delegate.BaseMvpDelegateCallback;

/**
 * Mosby-style MVP base for the builder dialogs: the presenter is created once the fragment is set
 * up (after injection), attached to this view while the dialog lives and detached when it goes.
 * The dialog builds its content in onCreateDialog, so there is no onViewCreated to hook into.
 */
public abstract class MvpDialogFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends NewBaseDialogFragment implements BaseMvpDelegateCallback<V, P>, MvpView {

    protected P presenter;

    @Override
    public abstract P createPresenter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter == null) {
            throw new NullPointerException("Presenter is null! Do you return null in createPresenter()?");
        }
        presenter.attachView(getMvpView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView(shouldInstanceBeRetained());
        }
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getMvpView() {
        return (V) this;
    }

    @Override
    public boolean isRetainInstance() {
        return getRetainInstance();
    }

    @Override
    public boolean shouldInstanceBeRetained() {
        return getActivity() != null && getActivity().isChangingConfigurations() && getRetainInstance();
    }
}
