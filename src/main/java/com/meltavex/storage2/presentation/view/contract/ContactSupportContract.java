/*
 * Pairs a view that reports whether a support request was created with a presenter that takes the
 * request's theme and text.
 */
package com.meltavex.storage2.presentation.view.contract;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ContactSupportContract {
    interface ContactSupportView extends MvpView {
        void showMessage(boolean isCreated);
    }

    interface ContactSupportPresenter extends MvpPresenter<ContactSupportView> {
        void onRequestSupport(String theme, String text);
    }
}
