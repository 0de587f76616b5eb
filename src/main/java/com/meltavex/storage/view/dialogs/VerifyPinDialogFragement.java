/*
 * Asks the user for a PIN that unlocks a storage node and, if the PIN is accepted, opens the token
 * dialog with the string returned by the check. The show overloads store their arguments with
 * Builder.cookie. doCustomViewSetup then injects the interactors, inflates and binds the layout,
 * and reads those arguments back in init. onStart installs the button handlers. send picks the
 * shared or regular interactor by node type and runs the check off the main thread. The pending
 * request lives in mCompositeSubscription until onDismiss disposes it.
 */
package com.meltavex.storage.view.dialogs;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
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
import com.meltavex.storage.exception.TwoFServiceExpiredException;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Dialog for enter pin code.
 */
public class VerifyPinDialogFragement extends BaseDialogFragment {

    /**
     * Stores only the node and the action, so init finds no parent, permission or two-factor
     * argument under its keys.
     */
    public static void show(@NonNull FragmentActivity activity, @NonNull NodeDescriptor descriptor, int action) {
        new Builder(activity)
                .cookie(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(descriptor))
                .cookie(ARG_ACTION, action)
                .title(R.string.pin_verify_title)
                .message(R.string.pin_request_hint)
                .okCancelButtons()
                .okButton(R.string.verify)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new VerifyPinDialogFragement());
    }

    /**
     * Also stores a parent node and a permission value, which showTokenVerifyDialog passes on
     * unchanged to the token dialog.
     */
    public static void show(@NonNull FragmentActivity activity, NodeDescriptor parent, @NonNull NodeDescriptor node,
                            int permission, int action) {
        new Builder(activity)
                .cookie(ARG_PARENT_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(parent))
                .cookie(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(node))
                .cookie(ARG_PERMISSION, permission)
                .cookie(ARG_ACTION, action)
                .title(R.string.pin_verify_title)
                .message(R.string.pin_request_hint)
                .okCancelButtons()
                .okButton(R.string.verify)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new VerifyPinDialogFragement());
    }

    /**
     * Stores a two-factor object instead of an action or permission; its presence makes
     * showTokenVerifyDialog use the token dialog overload that forwards it.
     */
    public static void show(@NonNull FragmentActivity activity, @NonNull NodeDescriptor descriptor,
                            TwoFactoryPO twoFactoryPO) {
        new Builder(activity)
                .cookie(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(descriptor))
                .cookie(ARG_TWOFACTORY_OBJ, twoFactoryPO)
                .title(R.string.pin_verify_title)
                .message(R.string.pin_request_hint)
                .okCancelButtons()
                .okButton(R.string.verify)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new VerifyPinDialogFragement());
    }

    /**
     * Keys that the show overloads write and init reads; a value stored under one key is only
     * found when read under that exact string.
     */
    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final String ARG_PARENT_NODE_DESCRIPTOR = "arg.parent_node_descriptor";
    private static final String ARG_PERMISSION = "arg.permission";
    private static final String ARG_ACTION = "arg.action";
    private static final String ARG_TWOFACTORY_OBJ = "arg.twofactory.object";

    /**
     * Bound by ButterKnife in doCustomViewSetup before init attaches its focus listener.
     */
    @BindView(R.id.verify_pin_dialog__pin_value__text_input_edit_text)
    TextInputEditText mPinEditText;
    /**
     * Used for every node type outside the five shared types tested in send.
     */
    @Inject
    NodeInteractor mInteractor;
    /**
     * Used only for the five shared node types tested in send.
     */
    @Inject
    SharedInteractor mSharedInteractor;
    private NodeDescriptor mNode;
    private NodeDescriptor mParent;
    private int mPermission;
    /**
     * Holds the in-flight PIN request so that onDismiss can dispose it and no result is delivered
     * to a dismissed dialog.
     */
    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    /**
     * Stays -1 only until init overwrites it with the stored action.
     */
    private int mAction = -1;
    /**
     * Null unless the two-factor show overload supplied one; it picks which token dialog overload
     * is used.
     */
    private TwoFactoryPO mPo;

    /**
     * inject must run first so the interactors are set, and bind must run before init because init
     * uses mPinEditText.
     */
    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        inject();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.verify_pin_dialog, null);
        ButterKnife.bind(this, view);
        init();
        builder.setView(view);
        return true;
    }

    /**
     * Setting the listeners directly on the buttons after the dialog starts replaces AlertDialog's
     * close-on-click, so the positive button leaves the dialog open until the check succeeds or
     * send closes it.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            AnalyticsHelper.logEvent("Verify Pin", "Online Storage", "Enter Pin");
            send(view);
        });

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> {
            AnalyticsHelper.logEvent("Cancel", "Online Storage", "Enter Pin");
            dismiss();
        });
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // Disposed before the superclass call so that a late result cannot reach views of a
        // closing dialog.
        mCompositeSubscription.dispose();
        super.onDismiss(di);
    }

    /**
     * Sends the trimmed PIN only when it is non-empty and a network is available; otherwise it
     * re-enables the button, showing a toast for an empty PIN. For example, a SHARED_FOLDER node
     * goes to mSharedInteractor.verifyPin, and any other type goes to mInteractor.verifyPin.
     */
    private void send(View view) {
        // Disables the button to prevent duplicate requests; every path turns it back on.
        view.setEnabled(false);
        String pin = getPin();
        // Because getPin trims, an entry of only spaces is empty here and takes the toast branch.
        if (pin != null && pin.length() > 0) {
            // With no network nothing is sent and the button is enabled again.
            if (DownloadHelper.isMobileNetworkAvailable()) {
                if (mNode.getType() == NodeDescriptor.Type.SHARED_FILE
                        || mNode.getType() == NodeDescriptor.Type.SHARED_FOLDER
                        || mNode.getType() == NodeDescriptor.Type.SHARED_LIST
                        || mNode.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                        || mNode.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                    // Runs the request on the io scheduler and delivers the outcome on the main
                    // thread, because both callbacks touch views and show dialogs.
                    mCompositeSubscription.add(mSharedInteractor.verifyPin(mNode, pin)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(token -> showTokenVerifyDialog(token, view),
                                    e -> parseError(e, view)));
                } else {
                    mCompositeSubscription.add(mInteractor.verifyPin(mNode, pin)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(token -> showTokenVerifyDialog(token, view),
                                    e -> parseError(e, view)));
                }

            } else {
                view.setEnabled(true);
            }
        } else {
            ToastHelper.show(R.string.empty_pin);
            view.setEnabled(true);
        }
    }

    /**
     * Trims surrounding whitespace, so " 1234 " is sent as "1234".
     */
    private String getPin() {
        return mPinEditText.getText().toString().trim();
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * Reads every argument whether or not the chosen show overload stored it.
     */
    private void init() {
        mParent = cookies.getParcelable(ARG_PARENT_NODE_DESCRIPTOR);
        mNode = cookies.getParcelable(ARG_NODE_DESCRIPTOR);
        mPermission = cookies.getInt(ARG_PERMISSION);
        mAction = cookies.getInt(ARG_ACTION);
        mPo = cookies.getParcelable(ARG_TWOFACTORY_OBJ);
        // Forces the soft keyboard open while the PIN field has focus and closed when the field
        // loses it.
        mPinEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            else
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        });
    }

    /**
     * The token returned by the PIN check is what the token dialog stores as its url argument and
     * later sends with the user's token. This dialog closes only after the next one has been
     * shown.
     */
    private void showTokenVerifyDialog(String token, View view) {
        view.setEnabled(true);
        if (mPo != null) {
            VerifyTokenDialogFragement.show(getActivity(), mParent, mNode, mPermission, mAction, token, mPo);
        } else {
            VerifyTokenDialogFragement.show(getActivity(), mParent, mNode, mPermission, mAction, token);
        }
        dismiss();
    }

    /**
     * An expired two-factor service shows its own dialog and closes this one. Any other error only
     * shows its message, leaving the PIN dialog open for another try.
     */
    private void parseError(Throwable e, View view) {
        view.setEnabled(true);
        if (e instanceof TwoFServiceExpiredException) {
            DialogBuilder.showTwoFServiceExpiredActionDailog(getActivity());
            dismiss();
        } else {
            ToastHelper.show(e.getMessage());
        }
    }
}
