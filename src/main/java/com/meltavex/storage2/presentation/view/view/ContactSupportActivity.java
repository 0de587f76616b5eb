/*
 * Shows a form for writing to support and passes the subject and message to the injected
 * presenter, which answers through showMessage. onCreate sets up the toolbar and fills the reply
 * hint from the intent's "email" extra. It also wires the send button: a send checks the message,
 * checks DownloadHelper's network flag, raises a progress dialog and then calls the presenter.
 * showMessage closes that dialog, toasts the outcome and finishes the activity.
 */
package com.meltavex.storage2.presentation.view.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.meltavex.auth.R;
import com.meltavex.storage.dagger.component.ActivityComponent;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.presentation.view.base.BaseMvpActivity;
import com.meltavex.storage2.presentation.view.contract.ContactSupportContract;

public class ContactSupportActivity
        extends BaseMvpActivity<ContactSupportContract.ContactSupportView, ContactSupportContract.ContactSupportPresenter, ActivityComponent>
        implements ContactSupportContract.ContactSupportView {

    /**
     * Kept so hideProgressDialog can dismiss the dialog raised by the latest send. It stays null
     * until a send first passes the checks.
     */
    private ProgressDialog mDialog;

    @BindView(com.meltavex.storage.R.id.contact_support_reply_hint)
    TextView mReply;
    @BindView(com.meltavex.storage.R.id.contact_support_send_button)
    Button mSendButton;
    @BindView(com.meltavex.storage.R.id.subject)
    EditText mSubject;
    @BindView(R.id.message)
    EditText mMessage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Package-visible so the members injector can assign it; createPresenter hands back this same
     * reference.
     */
    ContactSupportContract.ContactSupportPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(getString(com.meltavex.storage.R.string.contact_support));

        // The reply hint's format string gets the intent's "email" extra; when the extra is
        // absent, getStringExtra returns null and that null is what gets formatted.
        mReply.setText(String.format(getString(com.meltavex.storage.R.string.contact_support_reply),
                getIntent().getStringExtra("email")));

        mSendButton.setOnClickListener(v -> {
            String subject = mSubject.getText().toString();
            String message = mMessage.getText().toString();
            // The subject may be blank, but a message of only whitespace counts as empty: "  "
            // trims to length 0 and shows the required-message toast instead of sending.
            if (message == null || message.trim().length() <= 0) {
                ToastHelper.show(com.meltavex.storage.R.string.contact_support_message_required);
            } else if (DownloadHelper.isMobileNetworkAvailable()) {
                // The dialog goes up before the presenter call, so it is already showing when
                // showMessage later hides it.
                showProgressDialog();
                mPresenter.onRequestSupport(subject, message);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the screen; every item, home included, still falls
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutRes() {
        return com.meltavex.storage.R.layout.layout_contact_support;
    }

    @NonNull
    @Override
    public ContactSupportContract.ContactSupportPresenter createPresenter() {
        // Only returns the field the members injector filled, so injection has to have run before
        // this is called.
        return mPresenter;
    }

    @Override
    protected void injectDependencies(ActivityComponent component) {
        super.injectDependencies(component);
        // Fills mPresenter from the component after the superclass has done its own injection.
        component.inject(this);
    }

    public void showProgressDialog() {
        // Skips the dialog once the activity is finishing, so no window is opened on a closing
        // activity.
        if (!isFinishing()) {
            // Indeterminate and cancelable, with an empty title and the sending text as its
            // message.
            mDialog = ProgressDialog.show(this,
                    "",
                    getString(com.meltavex.storage.R.string.contact_support_sending),
                    true, true);
            mDialog.show();
        }
    }

    public void hideProgressDialog() {
        // The null check covers a result arriving when no dialog was ever shown, such as when
        // isFinishing blocked it.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void showMessage(boolean success) {
        hideProgressDialog();
        if (success) {
            ToastHelper.show(com.meltavex.storage.R.string.contact_support_message_sent);
        } else {
            ToastHelper.show(com.meltavex.storage.R.string.contact_delete__failed_message);
        }

        // Runs on both outcomes, so a failed send also closes the form after its toast.
        finish();
    }
}
