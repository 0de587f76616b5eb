/*
 * Asks whether to queue or unqueue a folder's items. For the two queue-prompt actions it shows a
 * blue message with three buttons: a positive one labelled by content type, a neutral one covering
 * all files, and cancel. The positive and neutral buttons report to the host with a menu id chosen
 * by the action and differ only in their string payload. For any other action it falls back to the
 * default DialogFragment dialog.
 */
package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.mime.IFileMimeComparator;

public class QueueFolderDialogFrageMent extends MeltaVexDialogFragement {
    private Activity activity;
    private int mContentType;
    public static final String CONTENT_TYPE = "content_type";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads both arguments; CONTENT_TYPE only affects the positive button's label.
        mAction = getArguments().getInt(ACTION);
        mContentType = getArguments().getInt(CONTENT_TYPE);

        activity = getActivity();

        // 18: queue, 35: remove from queue
        if (mAction == RequestCode.QUEUE_PROMPTS || mAction == RequestCode.UNQUEUE_PROMPTS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View queueView = mInflater.inflate(R.layout.layout_alert_dialog, null);
            TextView message = (TextView) queueView.findViewById(R.id.alertHoloMessage);
            message.setText(getMessageByAction(mAction));
            // setTextSize(float) uses scaled pixels, so 24 follows the user's font scale.
            message.setTextSize(24);
            message.setTextColor(activity.getResources().getColor(R.color.user_blue));

            builder.setView(queueView)
                    .setPositiveButton(getPositiveButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unqueue maps to the remove-queued menu id and queue to the on-device
                            // one. The host gets the same id from either button and tells them
                            // apart by the payload, "11" here.
                            int mTransfer = mAction == RequestCode.UNQUEUE_PROMPTS ?
                                    R.id.action_queue_remove_queued :
                                    R.id.action_queue_on_device;
                            onOK(QueueFolderDialogFrageMent.this, mTransfer, "11");
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNeutralButton(R.string.action_queue_all_files, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same mode as the positive button, but it casts the activity and
                            // calls its positive callback directly instead of going through onOK,
                            // with payload "12".
                            int mTransfer = mAction == RequestCode.UNQUEUE_PROMPTS ?
                                    R.id.action_queue_remove_queued :
                                    R.id.action_queue_on_device;
                            ((MeltaVexDialogListener) getActivity()).onDialogPositiveListener(QueueFolderDialogFrageMent.this,
                                    mTransfer, "12");
                        }
                    });
            return builder.show();
        }
        // Other actions get no custom layout, so DialogFragment builds its default dialog.
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Returns null for any action other than the two prompts, which the caller's guard already
     * excludes.
     */
    private String getMessageByAction(int mAction) {
        switch (mAction){
            case RequestCode.QUEUE_PROMPTS:
                return activity.getString(R.string.action_queue);

            case RequestCode.UNQUEUE_PROMPTS:
                return activity.getString(R.string.action_unqueue);
        }
        return null;
    }

    /**
     * Maps the four known content types to a queue-all label; any other type yields null as the
     * button text.
     */
    private String getPositiveButtonText() {

        switch (mContentType) {
            case IFileMimeComparator.TYPE_PICTURE:
                return activity.getString(R.string.action_queue_all_pictures);
            case IFileMimeComparator.TYPE_AUDIO:
                return activity.getString(R.string.action_queue_all_audios);
            case IFileMimeComparator.TYPE_VIDEO:
                return activity.getString(R.string.action_queue_all_videos);
            case IFileMimeComparator.TYPE_DOCUMENT:
                return activity.getString(R.string.action_queue_all_documents);
        }
        return null;
    }
}
