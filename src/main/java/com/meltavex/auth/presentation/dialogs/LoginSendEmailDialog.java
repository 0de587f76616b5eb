/*
 * Shows a message built from an email address, with a send-email button. show stores the address
 * under the "ARG_EMAIL" cookie and tags the dialog with DIALOG_TAG; prepareView inflates and binds
 * the layout, calls the component's inject, then formats the message from that cookie.
 */
package com.meltavex.auth.presentation.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;

public class LoginSendEmailDialog extends BaseDialogFragment {

    /**
     * The class's simple name, which show sets as the dialog tag.
     */
    public static final String DIALOG_TAG = LoginSendEmailDialog.class.getSimpleName();

    @BindView(R.id.login_send_email__textview__message)
    TextView mMessageTextView;

    public static void show(FragmentActivity activity, String email){
        new Builder(activity)
                .dialogTag(DIALOG_TAG)
                .cookie("ARG_EMAIL", email)
                .buttons(com.meltavex.auth.R.string.send_email, 0)
                .show(new LoginSendEmailDialog());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        builder.setView(prepareView());
        return true;
    }

    public View prepareView(){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(com.meltavex.auth.R.layout.fragment_login_send_email, null);

        ButterKnife.bind(this, v);
        AuthInjector.getComponent().inject(this);

        initMessage(cookies.getString("ARG_EMAIL"));

        return v;
    }


    /**
     * The localized string is a format pattern taking the email as its argument; a null email is
     * replaced by "" because String.format would otherwise insert the text "null".
     */
    private void initMessage(String email){
        mMessageTextView.setText(String.format(getString(com.meltavex.auth.R.string.login_form_without_password_message),
                                               email == null ? "" : email));
    }
}
