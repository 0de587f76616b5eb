/*
 * Sends a support request with a subject and description through the profile proxy and tells the
 * view whether it succeeded. Requests run on the IO scheduler and report on the main thread. Each
 * request is tracked in a CompositeDisposable that is cleared when the view detaches without being
 * retained.
 */
package com.meltavex.storage2.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage.model.server.ProfileProxy;
import com.meltavex.storage2.presentation.view.contract.ContactSupportContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class ContactSupportPresentImpl extends MvpBasePresenter<ContactSupportContract.ContactSupportView>
        implements ContactSupportContract.ContactSupportPresenter {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ProfileProxy mProxy;

    public ContactSupportPresentImpl(ProfileProxy profileProxy) {
        mProxy = profileProxy;
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        if (!retainInstance) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void onRequestSupport(String subject, String description) {
        compositeDisposable.add(mProxy.requestSupport(subject, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ContactSupportContract.ContactSupportView view = getView();
                    // Success requires the exact text "Successfully queued". A null response or
                    // any other text shows the failure message.
                    if (response != null && response.equals("Successfully queued")) {
                        if (view != null) {
                            view.showMessage(true);
                        }
                    } else if (view != null) {
                        view.showMessage(false);
                    }
                }, throwable -> {
                    // An error shows the same failure message as an unexpected response.
                    ContactSupportContract.ContactSupportView view = getView();
                    if (view != null) {
                        view.showMessage(false);
                    }
                }));
    }
}
