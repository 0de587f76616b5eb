/*
 * Rename dialog for a node. Both show overloads store the node as a cookie and relabel OK as
 * Rename. Builder setup injects dependencies, inflates and binds the layout, fills in the current
 * name with its base part selected, and shows the keyboard. onStart swaps both buttons' listeners
 * so the dialog stays open until hide runs. rename rejects an empty base name, or one the helper
 * reports as a duplicate under the parent. Otherwise it renames on the IO scheduler, updates the
 * cached node on success and closes either way.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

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

import javax.inject.Inject;

import timber.log.Timber;

public class FileEditDialog extends BaseDialogFragment {

  /**
   * The two overloads set identical options and differ only in the host handed to Builder.
   */
  public static void show(Fragment fragment, NodeDescriptor node) {

    new Builder(fragment)
        .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(node))
        .okCancelButtons()
        .okButton(R.string.btn_rename)
        .withNoParent()
        .style(R.style.StoDialogStyle)
        .show(new FileEditDialog());
  }

  public static void show(AppCompatActivity activity, NodeDescriptor node) {

    new Builder(activity)
        .cookie("arg.node_descriptor", ParcelableNodeDescriptor.fromNode(node))
        .okCancelButtons()
        .okButton(R.string.btn_rename)
        .withNoParent()
        .style(R.style.StoDialogStyle)
        .show(new FileEditDialog());
  }

  @BindView(R.id.file_edit_dialog__name__text_input_edit_text)
  TextInputEditText mNameEditText;

  @Inject
  NodeInteractor mInteractor;

  @Inject
  Helper mHelper;

  private NodeDescriptor mNodeDescriptor;


  /**
   * Set in init and used by showKeyboard and hideKeyboard, so init must run before either.
   */
  private InputMethodManager mImm;

  @Override
  public void onStart() {
    super.onStart();

    AlertDialog alertDialog = (AlertDialog) getDialog();
    if (alertDialog != null) {
      Button button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
      if (button != null) {
        // on startup, the super.onStart call will reference the handler to the dialogs
        // onClick handler, so we need to pull the button after that call (which adds the
        // handler to it) and do a setOnClick here to provide our hander
        button.setOnClickListener((view) -> hide());
      }

      // With its own listener, OK no longer dismisses; an empty or duplicate name leaves the
      // dialog open for another try.
      button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
      if (button != null) {
        button.setOnClickListener((view) -> rename());
      }
    }
  }

  @Override
  protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
    // Injection comes first so mInteractor and mHelper are set before any button can call rename.
    inject();
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View view = inflater.inflate(R.layout.file_edit_dialog, null);
    ButterKnife.bind(this, view);
    // init runs after bind because it writes to mNameEditText, and before showKeyboard because it
    // sets mImm.
    init();
    builder.setView(view);
    showKeyboard();
    return true;
  }

  @SuppressLint("StringFormatInvalid")
  private void rename() {
    String baseName = "";
    String name = getName();
    // With a dot only at index 0 such as ".txt", baseName stays empty and the name-needed toast
    // is shown; a name without a dot is its own base name.
    int p = name.lastIndexOf(".");
    if(p > 0) {
      // baseName holds the part before the last dot; "report.pdf" gives "report".
      baseName = name.substring(0, p);
    } else if(p < 0) {
      baseName = name;
    }
    if(baseName.length() > 0) {
      // The helper is given the base name, not the full name, so "notes.txt" is checked as "notes"
      // under the same parent.
      if(mHelper.checkDuplicate(mNodeDescriptor.getParentId(), baseName)) {
        ToastHelper.show(String.format(getString(R.string.error_name_exist), baseName));
        return;
      }
      hideKeyboard();
      // The loading indicator shown here is removed by hide on both the success and the error
      // path.
      showLoading(R.string.loading);
      // The full trimmed name, extension included, goes to the interactor.
      mInteractor.rename(mNodeDescriptor, name)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(entity -> {
            Timber.d("Rename success %s", entity);
            // The cache is searched with the old id from the descriptor; that entry then takes the
            // new id, path and viewer from the returned entity.
            NodeEntity node = mHelper.getItemFromCach(mNodeDescriptor.getParentId(), mNodeDescriptor.getId());
            if(node != null) {
              node.setName(name);
              node.setId(entity.getId());
              node.setPath(entity.getPath());
              node.setViewerEntity(entity.getViewerEntity());
            }
            hide();
          }, error -> {
            Timber.w(error, "Rename failed to %s, for %s", name, mNodeDescriptor.toString());
            // On failure the dialog closes before the toast, so the user has to reopen it to try
            // again.
            hide();
            ToastHelper.show("sorry, cannot rename to " + name);
          });
    }
    else{
      ToastHelper.show(R.string.please_enter_name);
    }
  }


  private void inject() {
    MeltaVexApplication.getApp().appComponent().inject(this);
  }

  private void init() {
    mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The node comes from the cookie that show stored under the same key.
    mNodeDescriptor = cookies.getParcelable("arg.node_descriptor");
    String nodeName = mNodeDescriptor.getName();
    if(nodeName != null) {
      mNameEditText.setText(nodeName);
      final int p = nodeName.lastIndexOf(".");
      // Only the part before the last dot is selected: "photo.jpg" gives p = 5 and selects
      // "photo", so typing keeps ".jpg". A name such as ".hidden" (p = 0) gets no selection.
      if(p > 0) {
        mNameEditText.setSelection(0, p);
      }
    }
  }


  private String getName() {
    // Names are trimmed, so leading and trailing spaces never reach rename.
    return mNameEditText.getText().toString().trim();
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
    hideKeyboard();
    // Loading is hidden and the keyboard closed before dismissing, while the edit text still has a
    // window token.
    this.dismiss();
  }

  private void hideKeyboard() {
    mImm.hideSoftInputFromWindow(mNameEditText.getWindowToken(), 0);
  }
}
