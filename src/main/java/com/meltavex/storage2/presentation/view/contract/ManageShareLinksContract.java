/*
 * View for managing a node's share links. It shows the node's details and its links, asks for
 * removal confirmation through a Single dialog result, and is told when a link has been removed.
 */
package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseView;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.presentation.item.ShareLinkItem;

import io.reactivex.Single;

import java.util.List;

public interface ManageShareLinksContract {
    interface View extends BaseView {
        void showNodeInfo(@NonNull NodeEntity nodeEntity);

        void showLinks(@NonNull List<ShareLinkItem> items);

        Single<RxBaseDialogFragment.DialogResult> showRemoveLinkDialog();

        void linkRemoved();
    }
}
