/*
 * Short-lived notice that a link was copied. show builds it on the fragment's activity with no
 * buttons, and onCreateDialog gives it a transparent, titleless window. onStart schedules a
 * dismiss one second later, and a dismiss listener cancels that pending call if the dialog closes
 * first.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import com.meltavex.common.ui.dialogs.NewBaseDialogFragment;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.R;

public class LinkCopiedDialog extends NewBaseDialogFragment {

    /**
     * Created on the thread that constructs the fragment, so the delayed dismiss runs on that
     * thread's looper.
     */
    private final Handler mDismissHandler = new Handler();

    /**
     * shows link copied dialog that dismisses itself after a second
     *
     * @param f fragment whose activity shows the dialog
     */
    public static void show(@NonNull final Fragment f) {
        Utils.checkNotNull(f);

        new LinkCopiedDialog().new Builder<>(f.getActivity())
                .noButtons()
                .show();
    }

    @Override
    public void onStart() {
        super.onStart();

        // dismissAllowingStateLoss avoids an exception if the host has saved its state by the time
        // the second is up.
        mDismissHandler.postDelayed(this::dismissAllowingStateLoss, 1000);
        // Clears every pending message, so an early dismiss leaves no delayed call behind.
        getDialog().setOnDismissListener(dialog -> mDismissHandler.removeCallbacksAndMessages(null));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        //noinspection ConstantConditions
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    protected void doCustomViewSetup(@NonNull final AlertDialog.Builder builder) {
        builder.setView(R.layout.dialog_link_copied);
    }
}
