/*
 * Fills and clears CreateNodeDialog's name field and symbol-count view from an inflated layout.
 * Each view is looked up by id as a required view of the given type, so a layout without it, or
 * with another type there, makes binding throw.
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

public class CreateNodeDialog_ViewBinding implements Unbinder {
  private CreateNodeDialog target;

  @UiThread
  public CreateNodeDialog_ViewBinding(CreateNodeDialog target, View source) {
    this.target = target;

    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.dialog_create_node_name_edit_text, "field 'mNameEditText'", TextInputEditText.class);
    target.mSymbolsCountTextView = Utils.findRequiredViewAsType(source, R.id.dialog_create_node_symbols_count_text_view, "field 'mSymbolsCountTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateNodeDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to the old view tree.
    target.mNameEditText = null;
    target.mSymbolsCountTextView = null;
  }
}
