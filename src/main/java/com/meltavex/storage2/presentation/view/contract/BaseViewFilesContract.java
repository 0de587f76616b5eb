package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseMvpLceView;
import com.meltavex.common.ui.adapter.ListItem;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage.view.adapters.items.ViewerItem;
import com.meltavex.storage2.domain.entity.NodeDescriptor;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface BaseViewFilesContract {
    interface View extends BaseMvpLceView<List<ListItem>> {
        @NonNull
        Observable<List<ListItem>> getPagingObservable();

        void removeItems();

        @NonNull
        Single<RxBaseDialogFragment.DialogResult> showCopyrightDialog();

        /**
         * pos is a position within items.
         */
        void showFile(@NonNull List<ViewerItem> items, int pos);

        void showShareDialog(@NonNull List<NodeDescriptor> items);
    }
}
