/*
 * Butter Knife binding that attaches FileEditDialog's name edit text to its view on construction
 * and detaches it on unbind.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

public class FileEditDialog_ViewBinding implements Unbinder {
    private FileEditDialog target;

    @UiThread
    public FileEditDialog_ViewBinding(FileEditDialog target, View source) {
        this.target = target;

        // The view is required: a layout without this id throws, and the message names the field.
        target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.file_edit_dialog__name__text_input_edit_text, "field 'mNameEditText'", TextInputEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileEditDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind hit the already-cleared exception above.
        this.target = null;

        target.mNameEditText = null;
    }
}
