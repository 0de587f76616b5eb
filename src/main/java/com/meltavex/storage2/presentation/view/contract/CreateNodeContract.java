/*
 * View side of node creation: it can close itself or report that creation failed.
 */
package com.meltavex.storage2.presentation.view.contract;

import com.meltavex.common.ui.BaseView;

public interface CreateNodeContract {
    interface View extends BaseView {
        void dismiss();
        void showNodeCreationFailed();
    }
}
