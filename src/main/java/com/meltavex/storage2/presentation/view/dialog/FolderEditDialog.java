/*
 * Rename dialog for a folder node: show packs the node descriptor into the dialog's cookies, and
 * doCustomViewSetup injects dependencies, inflates and binds the layout, reads the descriptor back
 * and opens the keyboard. onStart takes over both buttons so that a click runs rename or hide
 * instead of closing the dialog outright. rename checks the trimmed name, runs the interactor's
 * rename on the io scheduler, patches the cached entity on success and dismisses; on failure the
 * dialog stays open. A live counter shows the name's length against 50.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.meltavex.storage2.domain.entity.NodeEntity;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;
import com.meltavex.storage2.presentation.utils.Helper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

@SuppressLint("StringFormatInvalid")
public class FolderEditDialog extends BaseDialogFragment {

    /**
     * Package-private so FolderEditDialog_MembersInjector can assign them; rename needs both to be
     * set.
     */
    NodeInteractor mInteractor;
    Helper mHelper;

    @BindView(R.id.folder_edit_dialog__name__text_input_edit_text)
    TextInputEditText mNameEditText;
    @BindView(R.id.folder_edit_dialog__count__text_view)
    TextView mCount;

    /**
     * Read from the cookie in init; rename uses its id and parent id.
     */
    private NodeDescriptor mNodeDescriptor;

    /**
     * Set in init; showKeyboard, hideKeyboard and hide all assume it is non-null.
     */
    private InputMethodManager mImm;

    /**
     * shows node edit dialog for provided node - allows to edit node name for now
     *
     * @param f parent fragment
     * @param n node to be edited
     */
    public static void show(Fragment f, NodeDescriptor n) {
        // The descriptor is wrapped as a parcelable so init can read it back from cookies under
        // the same key.
        new BaseDialogFragment.Builder(f)
                .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(n))
                .okCancelButtons()
                .okButton(R.string.btn_rename)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new FolderEditDialog());
    }

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        // Order matters: the view fields must be bound before init fills them, and init sets mImm
        // before showKeyboard uses it.
        inject();

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.folder_edit_dialog, null);
        ButterKnife.bind(this, view);

        init();

        builder.setView(view);

        showKeyboard();

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Setting listeners on the buttons directly bypasses the default auto-dismiss, so a
        // rejected name leaves the dialog open; the null checks skip a missing dialog or button.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button b = d.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (b != null) b.setOnClickListener(v -> hide());

            Button b2 = d.getButton(AlertDialog.BUTTON_POSITIVE);
            if (b2 != null) b2.setOnClickListener(v -> rename());
        }
    }

    private void rename() {
        final String s = getName();
        // The name is trimmed, so whitespace-only input counts as empty and shows the enter-name
        // toast.
        if (s.length() > 0) {

            // A name already used under the same parent is refused with its formatted message, and
            // nothing else changes.
            if (mHelper.checkDuplicate(mNodeDescriptor.getParentId(), s)) {
                ToastHelper.show(String.format(getString(R.string.error_name_exist), s));

                return;
            }

            hideKeyboard();

            showLoading(R.string.loading);

            mInteractor.rename(mNodeDescriptor, s)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(r -> {
                                Timber.d("Rename success %s", r);

                                // The cached entity, if present, is updated in place with the new
                                // name and with the id returned by the rename.
                                NodeEntity e = mHelper.getItemFromCach(mNodeDescriptor.getParentId(), mNodeDescriptor.getId());
                                if (e != null) {
                                    e.setName(s);
                                    e.setId(r.getId());
                                }

                                hide();
                            },
                            e -> {
                                Timber.w(e, "Rename failed to %s, for %s", s, mNodeDescriptor.toString());

                                // On failure only the loading state is cleared; the dialog stays
                                // open with the entered name.
                                hideLoading();
                                if (e.getMessage() != null) ToastHelper.show(e.getMessage());
                            });
        } else ToastHelper.show(R.string.please_enter_the_name_of_the_folder);
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private void init() {
        mImm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        mNodeDescriptor = cookies.getParcelable("arg.node_descriptor");
        mNameEditText.setText(mNodeDescriptor.getName());

        // textChanges emits the current text on subscribe, so the counter is filled at once from
        // the node name set above.
        RxTextView.textChanges(mNameEditText)
                .subscribe(this::showCount);
    }

    private String getName() {
        return mNameEditText.getText().toString().trim();
    }

    private void showCount(CharSequence n) {
        // Counts the raw, untrimmed text; for example a 12-character name shows "12 / 50".
        mCount.setText(String.format("%s / %s", n.length(), 50));
    }

    private void showKeyboard() {
        mNameEditText.setFocusable(true);
        mNameEditText.setFocusableInTouchMode(true);
        mNameEditText.requestFocus();

        mImm.showSoftInput(mNameEditText, InputMethodManager.SHOW_FORCED);
        mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    private void hide() {
        hideLoading();
        // The keyboard is hidden before dismiss, while the edit text still has a window token.
        hideKeyboard();

        dismiss();
    }

    private void hideKeyboard() {
        mImm.hideSoftInputFromWindow(mNameEditText.getWindowToken(), 0);
    }
}
