/*
 * Declares the view side of adding or editing a share link. The view exposes its inputs as
 * Observables: the expiration date, the description and three switches. It also offers calls to
 * close the screen, show the chosen mirror storage name and open a mirror storage picker.
 */
package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseView;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface AddEditShareLinkContract {
    interface View extends BaseView {
        Observable<Long> getExpirationDateObservable();

        Observable<String> getDescriptionObservable();

        Observable<Boolean> getExpirationSwitchObservable();

        Observable<Boolean> getTtlPlusEnabledSwitchObservable();

        Observable<Boolean> getAllowDownloadSwitchObservable();

        void finish();

        void setMirrorStorage(@NonNull String name);

        /**
         * The picker's outcome arrives asynchronously as one DialogResult through the returned
         * Single.
         */
        Single<RxBaseDialogFragment.DialogResult> showMirrorStoragesDialog(@NonNull List<String> titles,
                                                                           @NonNull List<StorageSelectorItem> items,
                                                                           int position);
    }
}
