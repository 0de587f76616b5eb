/*
 * Connects ChangePasswordDialog's view fields to the views of an inflated layout and disconnects
 * them again. The constructor looks each view up by id in source and assigns it straight into the
 * dialog's package-visible fields; unbind nulls those same fields so the dialog no longer holds
 * the views.
 */
package com.meltavex.auth.presentation.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.auth.R;

/**
 * Holds the dialog only until unbind; a null value marks the binding as cleared.
 */
public class ChangePasswordDialog_ViewBinding implements Unbinder {
    private ChangePasswordDialog target;

    @UiThread
    public ChangePasswordDialog_ViewBinding(ChangePasswordDialog target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws when the id is missing from source or the view has
        // another type, naming the field in the message, so a layout mismatch fails here instead
        // of later as a null field.
        target.oldPasswordLayout = Utils.findRequiredViewAsType(source, R.id.change_password__layout__oldPassword, "field 'oldPasswordLayout'", TextInputLayout.class);
        target.oldPasswordEdit = Utils.findRequiredViewAsType(source, R.id.change_password__edit__oldPassword, "field 'oldPasswordEdit'", EditText.class);
        target.passwordLayout = Utils.findRequiredViewAsType(source, R.id.change_password__layout__password, "field 'passwordLayout'", TextInputLayout.class);
        target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.change_password__edit__password, "field 'passwordEdit'", EditText.class);
        // Typed as plain View, so only the view's presence is checked.
        target.password_strength_hint_container = Utils.findRequiredView(source, R.id.change_password__layout__password_strength_hint, "field 'password_strength_hint_container'");
        target.password_strength_text = Utils.findRequiredViewAsType(source, R.id.change_password__text__password_strength_value, "field 'password_strength_text'", TextView.class);
        target.passwordConfirmLayout = Utils.findRequiredViewAsType(source, R.id.change_password__layout__password_confirm, "field 'passwordConfirmLayout'", TextInputLayout.class);
        target.passwordConfirmEdit = Utils.findRequiredViewAsType(source, R.id.change_password__edit__password_confirm, "field 'passwordConfirmEdit'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordDialog target = this.target;
        // A second unbind throws, since the first already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so this binding stops referencing the dialog.
        this.target = null;

        target.oldPasswordLayout = null;
        target.oldPasswordEdit = null;
        target.passwordLayout = null;
        target.passwordEdit = null;
        target.password_strength_hint_container = null;
        target.password_strength_text = null;
        target.passwordConfirmLayout = null;
        target.passwordConfirmEdit = null;
    }
}
