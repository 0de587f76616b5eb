package com.meltavex.auth.presentation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.auth.R;
import com.meltavex.auth.analytics.Events;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.dialogs.ResetPasswordDialog;
import com.meltavex.auth.presentation.dialogs.TermOfUseDialog;
import com.meltavex.auth.presentation.helpers.link.ResetPasswordLinkHandler;
import com.meltavex.auth.presentation.ui.login.LoginFragment;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.analytics.Analytics;

import javax.inject.Inject;

/**
 * Hosts the sign-in screens in login_activity_main_container, starting with LoginFragment, shows
 * the terms of use, and handles the reset-password links the app is opened with.
 */
public class LoginFormActivity extends AppCompatActivity
        implements ResetPasswordLinkHandler.ViewCallback, BaseDialogFragment.OnConfirmCallback {

    public static final String EXTRA_EMAIL = "email";

    @Inject
    UserInteractor mUserInteractor;

    private ResetPasswordLinkHandler mResetPasswordLinkHandler;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_form);
        ButterKnife.bind(this);
        AuthInjector.getComponent().inject(this);

        mResetPasswordLinkHandler = new ResetPasswordLinkHandler(mUserInteractor, this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.login_activity_main_container,
                            LoginFragment.newInstance(getIntent().getStringExtra(EXTRA_EMAIL)))
                    .commit();
            mResetPasswordLinkHandler.onCreate(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mResetPasswordLinkHandler.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    @OnClick(R.id.show_tou_action)
    public void initTermOfUseDialog() {
        Analytics.getInstance().trackEvent(Events.termOfUserClickedEvent());
        TermOfUseDialog.show(this, AuthInjector.getComponent().getTermsOfUseConfig().getTermsOfUseUrl());
    }

    @Override
    public void onDialogConfirmed(boolean confirmed, String tag, Bundle cookies) {
        mResetPasswordLinkHandler.onDialogConfirmed(confirmed, tag, cookies);
    }

    @Override
    public void showProgress() {
        hideProgress();
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.login_logging_in), true, false);
    }

    @Override
    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void showResetPasswordErrorMessage() {
        Toast.makeText(this, R.string.reset_password__error_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showResetPasswordSuccessMessage() {
        Toast.makeText(this, R.string.reset_password__success_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onShowResetPasswordDialog(String request_id) {
        ResetPasswordDialog.show(this, request_id);
    }
}
