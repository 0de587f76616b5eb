/*
 * Lets a user request a password reset: the dialog shows the email it was opened with plus a
 * captcha image, and Send verifies the typed code before closing. show passes the email in as a
 * cookie; prepareView binds views, injects Picasso, the captcha URL resolver and the verification
 * proxy, then fills the email and loads the first captcha. onStart points the positive button at
 * send, which checks the input and subscribes to the verification. A valid code opens a
 * confirmation dialog; a rejected code or an error shows a toast and loads a new captcha.
 */
package com.meltavex.auth.presentation.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.meltavex.api.data.misc.CaptchaServiceUrlResolver;
import com.meltavex.api.data.network.proxy.CaptchaApiVerificationServiceProxy;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.common.util.RxUtils;
import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.R;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class ForgotPasswordDialog extends BaseDialogFragment {

    @BindView(R.id.forgot_password__edit__email)
    EditText emailText;

    @BindView(R.id.forgot_password__edit__captcha_code)
    EditText captchaText;

    @BindView(R.id.forgot_password__image__captcha)
    ImageView captchaImage;

    @Inject
    Picasso mPicasso;

    @Inject
    CaptchaServiceUrlResolver mCaptchaServiceUrlResolver;

    @Inject
    CaptchaApiVerificationServiceProxy mCaptchaApiVerificationServiceProxy;

    /**
     * Collects the verification subscription so that onDestroy can dispose it.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    public static void show(Fragment targetFragment, String email) {
        new Builder(targetFragment)
                .title(com.meltavex.auth.R.string.password_reset_title)
                .cookie("arg.email", email)
                .okCancelButtons()
                .okButton(com.meltavex.auth.R.string.btn_send)
                .show(new ForgotPasswordDialog());
    }

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        builder.setView(prepareView());
        return true;
    }

    public View prepareView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(com.meltavex.auth.R.layout.dialog_forgot_password, null);

        ButterKnife.bind(this, v);
        // Injection must precede reloadCaptchaImage below, which reads mPicasso and
        // mCaptchaServiceUrlResolver.
        AuthInjector.getComponent().inject(this);

        emailText.setText(getEmail());
        reloadCaptchaImage();

        return v;
    }

    /**
     * A listener set on the button itself replaces AlertDialog's default handling, so pressing
     * Send does not close the dialog; it closes through dismissAllowingStateLoss after a valid
     * code.
     */
    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener((view) -> send());
    }

    @Override
    public void onDestroy() {
        // A check still running when the dialog goes must not show or dismiss anything.
        mDisposables.dispose();
        super.onDestroy();
    }

    @OnClick(R.id.forgot_password__image__captcha_refresh)
    public void reloadCaptchaImage() {
        // The typed code belonged to the previous image, so it is emptied.
        captchaText.setText("");

        // The URL is the same on every call, so both no-cache policies are needed for Picasso to
        // fetch a new image rather than reuse the cached one.
        mPicasso.load(getUrl())
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(captchaImage);
    }

    private void send() {
        Timber.d("Send captcha");

        // The email checked is the cookie value given to show, not the current text of emailText;
        // getEmail feeds both this pattern check and verify.
        if (!isEmailCorrect()) {
            Toast.makeText(getContext(),
                    com.meltavex.auth.R.string.notification_email_invalid_format,
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (!isCodeCorrect()) {
            Toast.makeText(getContext(),
                    com.meltavex.auth.R.string.captcha_empty,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // A false result and a failed request are handled alike, with a toast and a fresh captcha
        // to retry with.
        mDisposables.add(mCaptchaApiVerificationServiceProxy
                .verify(getEmail(), getCaptchaCode())
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .subscribe(valid -> {
                    if (valid) {
                        // The confirmation is built with this fragment before the dismiss.
                        showConfirmationDialog();
                        dismissAllowingStateLoss();
                    } else {
                        showCaptchaErrorAndReload();
                    }
                }, error -> {
                    showCaptchaErrorAndReload();
                }));
    }

    private String getEmail() {
        return cookies.getString("arg.email");
    }

    private String getCaptchaCode() {
        return captchaText.getText().toString();
    }

    private boolean isEmailCorrect() {
        return TextUtils.isEmailMatchPattern(getEmail());
    }

    private boolean isCodeCorrect() {
        return TextUtils.isNotEmpty(getCaptchaCode());
    }

    private void showCaptchaErrorAndReload() {
        FragmentActivity activity = getActivity();
        // onDestroy disposes the check, so its result does not arrive after the dialog has
        // detached; the activity check skips UI work if it ever does.
        if (activity != null) {
            Toast.makeText(activity, com.meltavex.auth.R.string.captcha_error, Toast.LENGTH_LONG).show();
            reloadCaptchaImage();
        }
    }

    private void showConfirmationDialog() {
        new Builder(this)
                .okOnlyButton()
                .title(com.meltavex.auth.R.string.password_reset_title)
                .message(com.meltavex.auth.R.string.password_reset_message)
                .show();
    }

    /**
     * The path is appended directly, so a resolver value ending in a slash would produce a double
     * slash.
     */
    private String getUrl() {
        return mCaptchaServiceUrlResolver.getCaptchaUrl() + "/captcha.jpg";
    }

}
