package com.hannesdorfmann.mosby.mvp.delegate;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.hannesdorfmann.mosby.mvp.viewstate.ViewState;

public interface MvpViewStateDelegateCallback<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpDelegateCallback<V, P> {

    @NonNull
    ViewState<V> createViewState();

    void setViewState(ViewState<V> viewState);

    ViewState<V> getViewState();

    /**
     * Called when a newly created ViewState instance is used, i.e. no previous
     * view state was restored for this View.
     */
    void onNewViewStateInstance();

    /**
     * Called when the ViewState has been restored, so it can be applied to
     * the View to bring it back to its previous UI state.
     */
    void onViewStateInstanceRestored(boolean instanceStateRetained);

    /**
     * Sets whether the ViewState is currently being restored.
     **/
    void setRestoringViewState(boolean restoringViewState);

}
