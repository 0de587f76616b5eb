/*
 * Shows a dialog without buttons that displays a QR code image built from a link string. show
 * stores the link as a cookie, and doCustomViewSetup reads it back and passes it to QRCodeHelper
 * to get the bitmap.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.meltavex.common.ui.dialogs.NewBaseDialogFragment;
import com.meltavex.common.util.Utils;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.QRCodeHelper;

public class QRCodeDialog extends NewBaseDialogFragment {

    public static void show(@NonNull Fragment fragment, @NonNull String imageLink) {
        // Both arguments go through Utils.checkNotNull before any dialog object is created, so bad
        // input stops here rather than during view setup.
        Utils.checkNotNull(fragment);
        Utils.checkNotNull(imageLink);
        new QRCodeDialog()
                .new Builder<>(fragment)
                .cookie("key_link", imageLink)
                .noButtons()
                .show();
    }

    @Override
    protected void doCustomViewSetup(@NonNull AlertDialog.Builder builder) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_qr_code, null);
        builder.setView(contentView);

        ImageView imageView = (ImageView) contentView.findViewById(R.id.dialog_qr_code_image_view);
        imageView.setImageBitmap(QRCodeHelper.getQRcodeFromUrl(mCookies.getString("key_link")));
    }
}
