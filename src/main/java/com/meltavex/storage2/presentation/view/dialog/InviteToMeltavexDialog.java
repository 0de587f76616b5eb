/*
 * Dialog that sends invitations to one or more comma-separated email addresses. onStart hooks the
 * OK button to send. send checks the network and the input, validates each address into the
 * inviteUsers list, serializes that list into a bracketed string and passes it to the helper's
 * invite call on the io scheduler. The result toast and the dismiss happen on the main thread, and
 * the subscription is kept so onDestroyView can dispose it.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.annotation.SuppressLint;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.adapters.items.InviteUser;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.presentation.utils.Helper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class InviteToMeltavexDialog extends BaseDialogFragment {

    /**
     * Accumulates across send calls; addUser keeps ids unique by trimmed comparison.
     */
    private ArrayList<InviteUser> inviteUsers = new ArrayList<>();

    Helper mHelper;

    /**
     * Held so onDestroyView can cancel a pending invite; it is replaced on each send.
     */
    private Disposable mInviteDisposable;

    @BindView(R.id.invite_to_meltavex_dialog__mail__text_input_edit_text)
    TextInputEditText mMailEditText;

    private NodeDescriptor mNodeDescriptor;
    private String mNodeName;

    private boolean folderCreating = false;

    /**
     * shows invite to MeltaVex dialog
     *
     * @param activity parent activity
     */
    public static void show(FragmentActivity activity) {
        new BaseDialogFragment.Builder(activity)
                .okCancelButtons()
                .okButton(R.string.btn_send)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new InviteToMeltavexDialog());
    }

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        inject();

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.invite_to_meltavex_dialog, null);
        ButterKnife.bind(this, view);

        init();

        builder.setView(view);

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        //noinspection ConstantConditions
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> send());
        // Keeps the soft keyboard visible whenever the dialog window has input focus.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops the subscribe callback from toasting or dismissing after the view
        // is gone.
        if (mInviteDisposable != null) mInviteDisposable.dispose();
        super.onDestroyView();
    }

    private void send() {
        String string = mMailEditText.getText().toString().trim();

        // With no network, as reported by DownloadHelper, the click is ignored without a message.
        if (!DownloadHelper.isMobileNetworkAvailable(getActivity())) {
            return;
        }

        if (string.length() == 0) {
            ToastHelper.show(getString(R.string.notification_email_empty));
            return;
        }

        if (string.endsWith(",")) string = string.substring(0, string.length() - 1);

        String[] strings = string.split(",");

        boolean result = true;

        // Any failed address fails result; every address is still checked and shows its own toast.
        for (String s : strings) {
            result = check(s.trim()) && result;
        }

        if (!result) {
            return;
        }

        // Builds a JSON-style array of [id, type] pairs; users with ids A and B of type T give
        // [["A", "T"], ["B", "T"]].
        String mails = "[";
        for (InviteUser user : inviteUsers) {
            mails += "[\"" + user.id + "\", \"" + user.type + "\"], ";
        }

        // Removes the ", " left after the last pair.
        if (mails.endsWith(", ")) mails = mails.substring(0, mails.length() - 2);

        mails += "]";

        AnalyticsHelper.logEvent("Invite", "Main Menu");

        mInviteDisposable = mHelper.inviteToMeltavex(mails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    // v is the helper's boolean outcome; either way the dialog is dismissed after
                    // the toast.
                    if (v) ToastHelper.show(getString(R.string.invite_to_meltavex_success));
                    else ToastHelper.show(getString(R.string.invite_to_meltavex_fail));

                    dismiss();
                });
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private boolean check(String s) {
        // An address must be longer than five characters and pass OpusHelper.checkCorrectEmail;
        // otherwise the generic email toast is shown and false is returned.
        if (s.length() > 5 && OpusHelper.checkCorrectEmail(s)) {
            // Addresses for which OpusHelper.isMy is true are refused with the self-invitation
            // toast.
            if (OpusHelper.isMy(s)) {
                ToastHelper.show(getString(R.string.notification_invitation_itselfis_error));
                return false;
            }

            // A duplicate only triggers a toast inside addUser; check still returns true for it.
            addUser(new InviteUser(s, "emails"));

            return true;

        } else {
            ToastHelper.show(getString(R.string.invite_users_from_email));
        }

        return false;
    }

    private void addUser(InviteUser user) {
        boolean isFound = false;
        for (InviteUser inviteUser : inviteUsers) {
            // Ids are compared after trimming, so they match despite surrounding spaces.
            if (inviteUser.id.trim().equals(user.id.trim())) {
                isFound = true;
                break;
            }
        }

        if (isFound) {
            ToastHelper.show((String.format(getString(R.string.notification_email_already_connected), user.email)));
        } else
            inviteUsers.add(user);
    }

    private void init() {
        mNodeDescriptor = cookies.getParcelable("arg.node_descriptor");

        mNodeName = cookies.getString("arg.node_name");

        // The edit text starts with the value of the node-name cookie.
        mMailEditText.setText(mNodeName);
    }
}
