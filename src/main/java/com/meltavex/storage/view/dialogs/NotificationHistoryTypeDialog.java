/*
 * Dialog listing notification history categories (all, system, share, upload and download), each
 * with a count, where tapping a row reports a numeric type through onOK and closes the dialog.
 * initView wires the rows to this class as their click listener and fills the counts from an
 * integer list argument. Index 0 holds the total, 1 uploads, 2 downloads and 3 shares. The system
 * count is not passed but derived from the others.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavex.storage.R;

import java.util.ArrayList;

/**
 * Select download, upload, system log or share log display
 */
public class NotificationHistoryTypeDialog extends MeltaVexDialogFragement implements View.OnClickListener {
    /**
     * Key of the integer list argument, which must hold at least four entries.
     */
    public static final String TYPE_COUNT_ARRAY = "type";

    private TextView totalCountView;
    private TextView systemCountView;
    private TextView shareCountView;
    private TextView uploadCountView;
    private TextView downloadCountView;
    private RelativeLayout allLayout;
    private RelativeLayout systemLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout uploadLayout;
    private RelativeLayout downloadLayout;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = mInflater.inflate(R.layout.laylout_notification_history, null);

        initView(root);

        String title = getString(R.string.notification_system_log);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title).
                setView(root);
        return builder.show();
    }

    private void initView(View root) {
        allLayout = (RelativeLayout) root.findViewById(R.id.history_type_all);
        allLayout.setOnClickListener(this);
        totalCountView = (TextView) root.findViewById(R.id.history_type_all_count);

        systemLayout = (RelativeLayout) root.findViewById(R.id.history_type_system);
        systemLayout.setOnClickListener(this);
        systemCountView = (TextView) root.findViewById(R.id.history_type_system_count);


        shareLayout = (RelativeLayout) root.findViewById(R.id.history_type_share);
        shareLayout.setOnClickListener(this);
        shareCountView = (TextView) root.findViewById(R.id.history_type_share_count);

        uploadLayout = (RelativeLayout) root.findViewById(R.id.history_type_upload);
        uploadLayout.setOnClickListener(this);
        uploadCountView = (TextView) root.findViewById(R.id.history_type_upload_count);

        downloadLayout = (RelativeLayout) root.findViewById(R.id.history_type_download);
        downloadLayout.setOnClickListener(this);
        downloadCountView = (TextView) root.findViewById(R.id.history_type_download_count);

        ArrayList<Integer> count = getArguments().getIntegerArrayList(TYPE_COUNT_ARRAY);
        int all = count.get(0);
        int upload  = count.get(1);
        int download  = count.get(2);
        int  share = count.get(3);
        // The system count is whatever the total leaves over. For example, a total of 20 with 5
        // uploads, 3 downloads and 2 shares gives 10.
        int system = all - upload - download - share;

        // The counts are concatenated into strings because setText with a plain int would be taken
        // as a string resource id.
        totalCountView.setText(""+all);
        systemCountView.setText(""+system);
        shareCountView.setText(""+share);
        uploadCountView.setText(""+upload);
        downloadCountView.setText(""+download);
    }

    @Override
    public void onClick(View v) {
        // Codes sent to onOK: all 1, system 2, share 3, upload 4, download 5.
        switch (v.getId()) {
            case R.id.history_type_all:
                onOK(NotificationHistoryTypeDialog.this, mAction, 1);
                break;
            case R.id.history_type_system:
                onOK(NotificationHistoryTypeDialog.this, mAction, 2);
                break;
            case R.id.history_type_upload:
                onOK(NotificationHistoryTypeDialog.this, mAction, 4);
                break;
            case R.id.history_type_download:
                onOK(NotificationHistoryTypeDialog.this, mAction, 5);
                break;
            case R.id.history_type_share:
                onOK(NotificationHistoryTypeDialog.this, mAction, 3);
                break;
            default:
                break;
        }
        // The dialog is dismissed after every click, including ids that match no case.
        getDialog().dismiss();
    }
}
