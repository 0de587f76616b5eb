/*
 * Renames a list node. The edit field is prefilled with the current name and shows a live
 * character counter. On the positive button the input is trimmed, empty or duplicate names are
 * rejected with a toast, and otherwise NodeInteractor.rename runs on the io scheduler and the
 * dialog closes on success. doCustomViewSetup injects, inflates, binds views and reads the
 * descriptor before handing the view to the builder. onStart then replaces both button listeners,
 * so the dialog closes only through hide() or a successful rename. The pending rename is disposed
 * in onDestroyView.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.utils.Helper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class ListEditDialog extends BaseDialogFragment {

    @BindView(R.id.list_edit_dialog__name__text_input_edit_text)
    TextInputEditText mNameEditText;
    @BindView(R.id.list_edit_dialog__count__text_view)
    TextView mCount;

    private InputMethodManager mImm;

    @Inject
    NodeInteractor mInteractor;
    @Inject
    Helper mHelper;

    private NodeDescriptor mNodeDescriptor;
    private Disposable mRenameDisposable;

    /**
     * The descriptor travels as a parcelable cookie so init() can read it back from the recreated
     * fragment's arguments; no title or message is set because the content comes from the custom
     * view.
     */
    public static void show(final Fragment targetFragment, final NodeDescriptor nodeDescriptor) {
        new Builder(targetFragment)
            .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(nodeDescriptor))
            .okCancelButtons()
            .okButton(R.string.btn_rename)
            .withNoParent()
            .style(R.style.StoDialogStyle)
            .show(new ListEditDialog());
    }

    @Override
    protected boolean doCustomViewSetup(final AlertDialog.Builder builder) {
        // Order matters: bind must precede init, which uses mNameEditText and mCount, and init
        // must precede showKeyboard, which uses mImm set there.
        inject();
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_edit_dialog, null);
        ButterKnife.bind(this, view);
        init();
        builder.setView(view);
        showKeyboard();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        final AlertDialog dialog = (AlertDialog) getDialog();
        // Both dialog and buttons are null-checked; replacing the listeners keeps the dialog open
        // when validation in rename() fails.
        if (dialog != null) {
            final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (negativeButton != null) negativeButton.setOnClickListener(view -> hide());
            final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) positiveButton.setOnClickListener(view -> rename());
        }
    }

    @Override
    public void onDestroyView() {
        // Disposing cancels an in-flight rename so its success callback cannot call dismiss()
        // after the view is gone.
        if (mRenameDisposable != null) mRenameDisposable.dispose();
        super.onDestroyView();
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private void init() {
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Not null-checked: a missing cookie makes the next line throw NullPointerException.
        mNodeDescriptor = cookies.getParcelable("arg.node_descriptor");
        mNameEditText.setText(mNodeDescriptor.getName());
        // RxBinding emits the current text on subscribe, so a seven-character name shows "7 / 50"
        // at once; the count uses the untrimmed text, so "  ab " shows "5 / 50".
        RxTextView.textChanges(mNameEditText).subscribe(this::showCount);
    }

    private String getName() {
        // Trimming makes a whitespace-only entry count as empty in rename().
        return mNameEditText.getText().toString().trim();
    }

    private void showCount(CharSequence chars) {
        mCount.setText(String.format("%s / %s", chars.length(), 50));
    }

    /**
     * Empty name shows the input hint toast; a name already present under the same parent shows
     * error_name_exist formatted with the name; otherwise the keyboard is hidden and rename runs.
     * A failed rename is only logged, and the dialog stays open.
     */
    @SuppressLint("StringFormatInvalid")
    private void rename() {
        final String newName = getName();
        if (newName.length() > 0) {
            if (!mHelper.checkDuplicate(mNodeDescriptor.getParentId(), newName)) {
                hideKeyboard();
                mRenameDisposable = mInteractor.rename(mNodeDescriptor, newName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(entity -> {
                        Timber.d("Rename success %s", entity);
                        dismiss();
                    }, throwable -> Timber.w(throwable, "Rename failed to %s, for %s", newName, mNodeDescriptor.toString()));
            } else {
                ToastHelper.show(String.format(getString(R.string.error_name_exist), newName));
            }
        } else {
            ToastHelper.show(R.string.list_name_input_hint);
        }
    }

    private void showKeyboard() {
        mNameEditText.setFocusable(true);
        mNameEditText.setFocusableInTouchMode(true);
        // Focus is requested before showing the keyboard so the input method targets this field.
        mNameEditText.requestFocus();
        mImm.showSoftInput(mNameEditText, InputMethodManager.SHOW_FORCED);
        mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hide() {
        hideKeyboard();
        dismiss();
    }

    private void hideKeyboard() {
        // Uses the edit field's window token with flags 0 to close the soft keyboard.
        mImm.hideSoftInputFromWindow(mNameEditText.getWindowToken(), 0);
    }
}
