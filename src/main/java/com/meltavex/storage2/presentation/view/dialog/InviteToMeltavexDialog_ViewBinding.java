/*
 * Butter Knife glue between InviteToMeltavexDialog and its inflated layout, created when
 * ButterKnife.bind runs in doCustomViewSetup.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.storage.R;

/**
 * Binds the email field of an InviteToMeltavexDialog to its view and clears it on unbind.
 */
public class InviteToMeltavexDialog_ViewBinding implements Unbinder {
    private InviteToMeltavexDialog target;

    @UiThread
    public InviteToMeltavexDialog_ViewBinding(InviteToMeltavexDialog target, View source) {
        this.target = target;

        // The view is required: if the layout lacks this id, construction throws and the message
        // names mMailEditText.
        target.mMailEditText = Utils.findRequiredViewAsType(source, R.id.invite_to_meltavex_dialog__mail__text_input_edit_text, "field 'mMailEditText'", TextInputEditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteToMeltavexDialog target = this.target;
        // A second unbind call fails here because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMailEditText = null;
    }
}
