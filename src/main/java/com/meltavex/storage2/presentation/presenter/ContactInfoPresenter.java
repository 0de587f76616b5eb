/*
 * Loads one contact by email and reports loading, content or error to the view when one is
 * attached. Every request goes into one CompositeDisposable, so dispose() cancels all pending
 * requests at once.
 */
package com.meltavex.storage2.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.presentation.view.IContactInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class ContactInfoPresenter extends MvpBasePresenter<IContactInfoView> {
    /**
     * After dispose() runs, anything added later is disposed at once, so getContactData then
     * delivers nothing.
     */
    private CompositeDisposable mCompositeDisposable;
    ContactInteractor interactor;

    public ContactInfoPresenter(ContactInteractor interactor) {
        this.interactor = interactor;
        mCompositeDisposable = new CompositeDisposable();
    }

    public void getContactData(String email) {
        // Loading is shown on the calling thread before the request starts. The result or error
        // arrives on the main thread.
        showLoading();
        mCompositeDisposable.add(interactor.getContactByEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showContent, this::showError));
    }

    public void dispose() {
        mCompositeDisposable.dispose();
    }

    private void showError(Throwable e) {
        IContactInfoView view = getView();
        if (view != null) {
            view.showError(e);
        }
    }

    private void showLoading() {
        IContactInfoView view = getView();
        if (view != null) {
            view.showLoading();
        }
    }

    private void showContent(ContactEntity entity) {
        IContactInfoView view = getView();
        if (view != null) {
            view.showContent(entity);
        }
    }
}
