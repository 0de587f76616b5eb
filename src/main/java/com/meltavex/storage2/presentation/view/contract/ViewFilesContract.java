package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseView;
import com.meltavex.storage2.presentation.view.home.spinner.StorageSelectorItem;

import io.reactivex.Observable;

public interface ViewFilesContract {
    interface View extends BaseView {
        /**
         * Emits the storage item the user picks; selectedItemId is the id of the storage selected
         * now.
         */
        Observable<StorageSelectorItem> showStorageSelectorDialog(@NonNull String selectedItemId);

        void setStorage(@NonNull StorageSelectorItem item);
    }
}
