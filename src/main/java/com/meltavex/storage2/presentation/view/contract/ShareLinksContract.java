/*
 * Combines a share-link list with link editing. The view shows links, confirms removal through a
 * Single dialog result and is told when one is removed. It also exposes the same input
 * Observables, mirror storage setter and mirror storage picker as AddEditShareLinkContract.View,
 * lacking only finish.
 */
package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseView;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage2.presentation.item.ShareLinkItem;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface ShareLinksContract {
    interface View extends BaseView {
        void showLinks(@NonNull List<ShareLinkItem> links);

        Single<RxBaseDialogFragment.DialogResult> showRemoveLinkDialog();

        void setMirrorStorage(@NonNull String name);

        void linkRemoved();

        /**
         * Each of these five getters exposes one input as a stream: the expiration date as a Long,
         * the description as a String, and three switch states as Booleans.
         */
        Observable<Long> getExpirationDateObservable();

        Observable<String> getDescriptionObservable();

        Observable<Boolean> getExpirationSwitchObservable();

        Observable<Boolean> getTtlPlusEnabledSwitchObservable();

        Observable<Boolean> getAllowDownloadSwitchObservable();

        /**
         * titles and items are aligned by index; position is the entry selected at the start.
         */
        Single<RxBaseDialogFragment.DialogResult> showMirrorStoragesDialog(@NonNull List<String> titles,
                                                                                  @NonNull List<StorageSelectorItem> items, int position);
    }
}
