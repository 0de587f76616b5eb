/*
 * Binds CreateFolderNameDialog's two view fields to views found in a given root view, and clears
 * them again. The constructor looks up both views by id and type and fails if either is missing or
 * of the wrong type. unbind nulls both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class CreateFolderNameDialog_ViewBinding implements Unbinder {
  private CreateFolderNameDialog target;

  @UiThread
  public CreateFolderNameDialog_ViewBinding(CreateFolderNameDialog target, View source) {
    this.target = target;

    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.dialog_create_node_name_edit_text, "field 'mNameEditText'", TextInputEditText.class);
    target.mSymbolsCountTextView = Utils.findRequiredViewAsType(source, R.id.dialog_create_node_symbols_count_text_view, "field 'mSymbolsCountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFolderNameDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes unbind work only once.
    this.target = null;

    target.mNameEditText = null;
    target.mSymbolsCountTextView = null;
  }
}
