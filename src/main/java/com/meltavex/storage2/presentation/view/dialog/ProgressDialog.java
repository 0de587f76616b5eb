/*
 * Builds a progress dialog whose custom layout shows an optional message taken from the cookies.
 * doCustomViewSetup inflates the layout and binds views with ButterKnife before calling init, so
 * mMessageView is bound before init writes to it. Returning true tells the base builder that a
 * custom view was supplied.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.repository.event.RxBus;

public class ProgressDialog extends BaseDialogFragment {

    @BindView(R.id.common_pb_description)
    TextView mMessageView;
    String message;

    RxBus rxBus;

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {

        View customView = LayoutInflater.from(getActivity())
                .inflate(R.layout.layout_download_progress_dialog,
                        null);

        ButterKnife.bind(this, customView);

        init();

        builder.setView(customView);
        return true; //customView created
    }

    private void init() {
        MeltaVexApplication.getApp().appComponent().inject(this);

        message = cookies.getString("arg.node_message");
        // Without a message cookie, the text already in the layout is left unchanged.
        if (message != null) {
            mMessageView.setText(message);
        }
    }
}
