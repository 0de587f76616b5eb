/*
 * Shared helpers for notification list adapters: one wraps a notification payload and an action
 * string in a Bundle and broadcasts it, and one picks a file-type icon from a file name's
 * extension, checking MimeTypeHelper groups in a fixed order.
 */
package com.meltavex.storage.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.BaseAdapter;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.mime.MimeTypeHelper;
import com.meltavex.storage.model.vo.INotificationMessage;
import com.meltavex.storage.view.NotificationBaseActivity;

public abstract class NotificationBaseAdapter extends BaseAdapter {

    protected void showDialog(NotificationBaseActivity context,
                              INotificationMessage vo, int position) {

    }

    /**
     * content must be Parcelable, or the cast throws ClassCastException; the Bundle is stored
     * under the same string that names the broadcast action.
     */
    protected void sendBroadcast(Context context, Object content, String action) {
        Intent i = new Intent("notification message update");
        Bundle bundle = new Bundle();
        bundle.putParcelable("notification bundle content", (Parcelable) content);
        bundle.putString("notification bundle action", action);
        i.putExtra("notification message update", bundle);

        context.sendBroadcast(i);
    }

    protected Drawable getDrawableByFileNmae(Context context, String fileName, boolean isShare, MimeTypeHelper mimeTypeHelper) {
        // Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole name
        // is used. E.g. "Photos" gives "photos", and "report.PDF" gives "pdf" after lowercasing.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
        if (extension != null) {
            extension = extension.toLowerCase();
        }

        Drawable dr = null;
        // A name without a dot equals its own extension ignoring case, so such shared entries get
        // the folder icon when the name starts with "folder" and the list icon otherwise.
        if (fileName.equalsIgnoreCase(extension) && isShare) {
            if (extension.startsWith("folder")) {
                dr = context.getResources().getDrawable(R.drawable.ic_folder_list);
            } else {
                dr = context.getResources().getDrawable(R.drawable.storage_list_icon);
            }
        } else if (mimeTypeHelper.mime_audio.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_music_icon);
        } else if (mimeTypeHelper.mime_ecard.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_pdf_icon);
        } else if (mimeTypeHelper.mime_pdf.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_pdf_icon);
        } else if (mimeTypeHelper.mime_picture.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_picture_icon);
        } else if (mimeTypeHelper.mime_presentation_unsupport.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_presentation_icon);
        } else if (mimeTypeHelper.mime_spreadsheet.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_table_icon);
        } else if (mimeTypeHelper.mime_text.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_txt_icon);
        } else if (mimeTypeHelper.mime_vcf.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_txt_icon);
        } else if (mimeTypeHelper.mime_vcs.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_txt_icon);
        } else if (mimeTypeHelper.mime_video.contains(extension)) {
            dr = context.getResources().getDrawable(R.drawable.storage_file_video_icon);
        } else {
            dr = context.getResources().getDrawable(R.drawable.storage_file_default_icon);
        }
        return dr;
    }

}
