/*
 * Asks for a verification token after a successful PIN check and sends it, together with the
 * stored url string, to the shared or regular interactor chosen by node type. On success, open
 * marks the node as not pin-locked and posts an event on the RxBus, then dismisses. Failures leave
 * the dialog open. Arguments flow from the show overloads through cookies into init. onStart adds
 * the button handlers, and onDismiss disposes any pending request.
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
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.po.TwoFactoryPO;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.SharedInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.ParcelableNodeDescriptor;

import javax.inject.Inject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Dialog for enter token.
 */
public class VerifyTokenDialogFragement extends BaseDialogFragment {

    /**
     * Given to the Builder through dialogTag by both show overloads, so every instance carries
     * this tag.
     */
    public static final String DIALOG_FRAGMENT_TAG = "VerifyTokenDialogFragement";

    /**
     * Also stores a two-factor object, whose action decides in open which event is posted.
     */
    public static void show(@NonNull FragmentActivity activity, @NonNull NodeDescriptor parent,
                            @NonNull NodeDescriptor node, int permission, int action, @NonNull String url,
                            TwoFactoryPO twoFactoryPO) {
        new Builder(activity)
                .cookie(ARG_PARENT_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(parent))
                .cookie(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(node))
                .cookie(ARG_PERMISSION, permission)
                .cookie(ARG_ACTION, action)
                .cookie(ARG_URL, url)
                .cookie(ARG_TWOFACTORY_PARAM, twoFactoryPO)
                .title(R.string.token_verify_title)
                .message(R.string.token_verify_hint)
                .okCancelButtons()
                .okButton(R.string.verify)
                .dialogTag(DIALOG_FRAGMENT_TAG)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new VerifyTokenDialogFragement());
    }

    /**
     * Leaves the two-factor argument unset, so mPo is null and open always posts the action-menu
     * event.
     */
    public static void show(@NonNull FragmentActivity activity, @NonNull NodeDescriptor parent,
                            @NonNull NodeDescriptor node, int permission, int action, @NonNull String url) {
        new Builder(activity)
                .cookie(ARG_PARENT_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(parent))
                .cookie(ARG_NODE_DESCRIPTOR, ParcelableNodeDescriptor.fromNode(node))
                .cookie(ARG_PERMISSION, permission)
                .cookie(ARG_ACTION, action)
                .cookie(ARG_URL, url)
                .title(R.string.token_verify_title)
                .message(R.string.token_verify_hint)
                .okCancelButtons()
                .okButton(R.string.verify)
                .dialogTag(DIALOG_FRAGMENT_TAG)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new VerifyTokenDialogFragement());
    }

    private static final String ARG_NODE_DESCRIPTOR = "arg.node_descriptor";
    private static final String ARG_PARENT_NODE_DESCRIPTOR = "arg.parent_node_descriptor";
    private static final String ARG_PERMISSION = "arg.permission";
    private static final String ARG_ACTION = "arg.action";
    /**
     * Holds the string that the PIN dialog passed in as token.
     */
    private static final String ARG_URL = "arg.url";
    private static final String ARG_TWOFACTORY_PARAM = "arg.twofactory.param";

    @BindView(R.id.verify_token_dialog__token_value__text_input_edit_text)
    TextInputEditText mTokenEditText;
    @Inject
    NodeInteractor mInteractor;
    @Inject
    SharedInteractor mSharedInteractor;
    /**
     * Receives the success event posted by open.
     */
    @Inject
    RxBus rxBus;
    private NodeDescriptor mNode;
    private NodeDescriptor mParent;
    private int mPermission;
    private String mUrl;
    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    /**
     * Stays -1 only until init overwrites it with the stored action.
     */
    private int mAction = -1;
    private TwoFactoryPO mPo;

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        inject();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.verify_token_dialog, null);
        ButterKnife.bind(this, view);
        init();
        builder.setView(view);
        return true;
    }

    /**
     * The network check happens here, before send is called. While a request is pending the button
     * is made unclickable rather than disabled, and the positive handler keeps the dialog open
     * until open or the user closes it.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            view.setClickable(false);
            // With no network nothing is sent and the button is made clickable again.
            if (DownloadHelper.isMobileNetworkAvailable()){
                AnalyticsHelper.logEvent("Verify Token", "Online Storage", "Enter Token");
                send(view);
            } else {
                view.setClickable(true);
            }
        });
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> {
            AnalyticsHelper.logEvent("Cancel", "Online Storage", "Enter Token");
            dismiss();
        });
    }

    @Override
    public void onDismiss(DialogInterface di) {
        mCompositeSubscription.dispose();
        super.onDismiss(di);
    }

    /**
     * Fills the token field; it needs mTokenEditText bound, which happens in doCustomViewSetup.
     */
    public void setToken(String token) {
        mTokenEditText.setText(token);
    }

    /**
     * An empty or whitespace-only token shows a toast and restores clickability without sending.
     * Otherwise the same five shared types as the PIN dialog go to mSharedInteractor, and all
     * other types go to mInteractor.
     */
    private void send(View view) {
        String token = getToken();
        if (token != null && token.length() > 0) {
            if (mNode.getType() == NodeDescriptor.Type.SHARED_FILE
                    || mNode.getType() == NodeDescriptor.Type.SHARED_FOLDER
                    || mNode.getType() == NodeDescriptor.Type.SHARED_LIST
                    || mNode.getType() == NodeDescriptor.Type.SHARED_PINNED_FILE
                    || mNode.getType() == NodeDescriptor.Type.SHARED_PINNED_FOLDER) {
                // The success callback takes no value, so a verified token leads straight to open,
                // on the main thread.
                mCompositeSubscription.add(mSharedInteractor.verifyToken(mNode, mUrl, token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> open(), e -> parseError(e, view)));

            } else {
                mCompositeSubscription.add(mInteractor.verifyToken(mNode, mUrl, token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> open(), e -> parseError(e, view)));
            }

        } else {
            ToastHelper.show(R.string.empty_token);
            view.setClickable(true);
        }
    }

    private String getToken() {
        return mTokenEditText.getText().toString().trim();
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * The two-factor argument is read after the focus listener is set; all reads finish before
     * builder.setView is called.
     */
    private void init() {
        mParent = cookies.getParcelable(ARG_PARENT_NODE_DESCRIPTOR);
        mNode = cookies.getParcelable(ARG_NODE_DESCRIPTOR);
        mPermission = cookies.getInt(ARG_PERMISSION);
        mAction = cookies.getInt(ARG_ACTION);
        mUrl = cookies.getString(ARG_URL);
        mTokenEditText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            else
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        });
        mPo = cookies.getParcelable(ARG_TWOFACTORY_PARAM);
    }

    /**
     * Updates the pin-lock status on this dialog's node descriptor before posting, so subscribers
     * see the node as unlocked.
     */
    private void open() {
        mNode.setPinLockStatus(NodeDescriptor.PinLockStatus.NOT_LOCKED);

        // A verified queue request puts the file on the device
        if (mPo != null && mPo.getAction() == RequestCode.ACTION_VERIFY_QUEUE_ITEM) {
            rxBus.post(Event.OnDeviceEvent.start(mNode, true));
        } else {
            // Forwards parent, node, permission and action exactly as they came from the PIN
            // dialog.
            rxBus.post(Event.ActionMenuEvent.success(mParent, mNode, mPermission, mAction));
        }
        dismiss();
    }

    /**
     * Every failure is handled alike: its message is shown and the button becomes clickable again
     * for a retry.
     */
    private void parseError(Throwable e, View view) {
        ToastHelper.show(e.getMessage());
        view.setClickable(true);
    }
}
