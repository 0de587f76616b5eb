/*
 * Butter Knife binding for FolderEditDialog: the constructor finds the name edit text and the
 * character-count text view in the inflated layout and stores them in the dialog; unbind nulls
 * both.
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

public class FolderEditDialog_ViewBinding implements Unbinder {
    private FolderEditDialog target;

    @UiThread
    public FolderEditDialog_ViewBinding(FolderEditDialog target, View source) {
        this.target = target;

        target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.folder_edit_dialog__name__text_input_edit_text, "field 'mNameEditText'", TextInputEditText.class);
        // Both lookups are required, so a layout lacking either id throws during ButterKnife.bind.
        target.mCount = Utils.findRequiredViewAsType(source, R.id.folder_edit_dialog__count__text_view, "field 'mCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FolderEditDialog target = this.target;
        // target is cleared before the fields, so only the first unbind succeeds.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameEditText = null;
        target.mCount = null;
    }
}
