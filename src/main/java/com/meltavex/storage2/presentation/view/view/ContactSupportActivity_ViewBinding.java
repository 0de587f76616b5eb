/*
 * Binds ContactSupportActivity's five view fields to views in the inflated layout and clears them
 * again on unbind, with the base class binding handling its own part first in the constructor.
 * Each lookup is required, so a layout missing any of these ids fails at bind time rather than
 * later with a null field.
 */
package com.meltavex.storage2.presentation.view.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.meltavex.auth.R;
import com.meltavex.storage2.presentation.view.base.BaseMvpActivity_ViewBinding;

public class ContactSupportActivity_ViewBinding  extends BaseMvpActivity_ViewBinding {
    private ContactSupportActivity target;

    @UiThread
    public ContactSupportActivity_ViewBinding(ContactSupportActivity target, View source) {
        super(target, source);
        // Kept so unbind knows whose fields to clear; unbind nulls it to mark the binding as
        // spent.
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSubject = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.subject, "field 'mSubject'", EditText.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", EditText.class);
        target.mSendButton = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.contact_support_send_button, "field 'mSendButton'", Button.class);
        target.mReply = Utils.findRequiredViewAsType(source, com.meltavex.storage.R.id.contact_support_reply_hint, "field 'mReply'", TextView.class);
    }

    @Override
    public void unbind() {
        ContactSupportActivity target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mSubject = null;
        target.mMessage = null;
        target.mSendButton = null;
        target.mReply = null;

        // The superclass unbinds last, after this class has dropped its own view references.
        super.unbind();
    }
}
