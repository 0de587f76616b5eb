/*
 * Pairs a view and a presenter for choosing a mirror storage. The view shows the current choice
 * and opens a picker whose result arrives as a Single. The presenter reports the chosen storage's
 * name, starts the selection, and accepts a storage id directly.
 */
package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.meltavex.common.ui.BaseView;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Single;

import java.util.List;

public interface SharePermissionContract {
    interface View extends BaseView {
        /**
         * Here the argument is a storage id, whereas the setMirrorStorage in the share-link views
         * takes a name.
         */
        void setMirrorStorage(@NonNull String storageId);

        Single<RxBaseDialogFragment.DialogResult> showMirrorStoragesDialog(@NonNull List<String> titles,
                                                                           @NonNull List<StorageSelectorItem> items,
                                                                           int position);
    }

    interface Presenter extends MvpPresenter<View> {
        String getMirrorStorageName();

        void selectMirrorStorage();

        void setMirrorStorage(String cloudStorageId);
    }
}
