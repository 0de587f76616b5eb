/*
 * View contract with a single call, openNode, which asks the view to open the given node
 * descriptor.
 */
package com.meltavex.storage2.presentation.view.contract;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BaseView;
import com.meltavex.storage2.domain.entity.NodeDescriptor;

public interface ManageFilesContract {
    interface View extends BaseView {
        void openNode(@NonNull NodeDescriptor node);
    }
}
