/*
 * Asks for a folder name in a custom view and returns the trimmed name through the dialog cookies.
 * doCustomViewSetup inflates the layout, binds the two views and starts a live character counter.
 * onStart forces the soft keyboard to show. onClick stores the name under "key_folder_name" before
 * the base class handles the button.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.common.ui.dialogs.RxBaseDialogFragment;
import com.meltavex.storage.R;

public class CreateFolderNameDialog extends RxBaseDialogFragment {

    @BindView(R.id.dialog_create_node_name_edit_text) TextInputEditText mNameEditText;
    @BindView(R.id.dialog_create_node_symbols_count_text_view) TextView mSymbolsCountTextView;

    public static Builder newBuilder(@NonNull FragmentActivity activity) {
        return (new CreateFolderNameDialog()).new Builder(activity);
    }

    @Override
    protected void doCustomViewSetup(AlertDialog.Builder customBuilder) {

        // Views are bound before initViews, since the counter subscribes to mNameEditText.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_create_folder, null);
        ButterKnife.bind(this, view);
        initViews();
        customBuilder.setView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Stored before super.onClick for every button, so the cookie is set whether the user
        // confirms or cancels.
        mCookies.putString("key_folder_name", getFolderName());
        super.onClick(dialogInterface, i);
    }

    private void initViews() {
        // Each text change maps to its length; RxTextView also emits the current text on
        // subscribe, so an empty field shows 0 / 50 at once.
        RxTextView.textChanges(mNameEditText)
                .map(CharSequence::length)
                .subscribe(this::showSymbolsCount);
    }

    private void showSymbolsCount(int count) {
        mSymbolsCountTextView.setText(count + " / 50");
    }

    private String getFolderName() {
        // The counter shows the raw length but the stored name is trimmed: "  docs " shows 7 / 50
        // and stores "docs".
        return mNameEditText.getText().toString().trim();
    }
}
