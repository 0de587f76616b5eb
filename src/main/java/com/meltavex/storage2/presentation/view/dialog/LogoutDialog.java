/*
 * Confirmation dialog for logging out. Its four collaborators are injected in onStart, and
 * getOnClickCallback hands BaseDialogFragment a callback that, only when confirmed, tears down the
 * user session in a fixed order.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.v4.app.FragmentActivity;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.data.utils.PasteNodeHolder;
import com.meltavex.storage2.domain.tackapp.TackappHelper;
import com.meltavex.storage2.misc.InitializationHelper;
import com.meltavex.storage2.presentation.utils.Helper;

import javax.inject.Inject;

public class LogoutDialog extends BaseDialogFragment {

    @Inject
    Helper helper;
    @Inject
    InitializationHelper initHelper;
    @Inject
    PasteNodeHolder pasteNodeHolder;
    @Inject
    TackappHelper tackappHelper;

    /**
     * On confirm: release the user component, clear the held paste node, log out via helper with
     * the current activity, then clean tackapp data; a declined dialog does nothing.
     */
    private OnConfirmCallback onConfirmCallback = (confirmed, requestCode, cookies) -> {
        if (confirmed) {
            MeltaVexApplication.getApp().releaseUserComponent();
            pasteNodeHolder.clearNode();
            helper.logout(getActivity());
            tackappHelper.cleanData();
        }
    };

    public static void show(final FragmentActivity activity) {
        new Builder(activity)
            .title(R.string.logout_dialog__title)
            .message(R.string.logout_message)
            .okCancelButtons()
            .okButton(R.string.btn_logout)
            .withNoParent()
            .style(R.style.StoDialogStyle)
            .show(new LogoutDialog());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Injection happens here rather than at creation, so the callback's fields are null if a
        // confirm arrived before onStart.
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    @Override
    protected OnConfirmCallback getOnClickCallback() {
        return onConfirmCallback;
    }
}
