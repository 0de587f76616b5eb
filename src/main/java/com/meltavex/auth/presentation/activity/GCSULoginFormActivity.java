package com.meltavex.auth.presentation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.auth.R;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.auth.presentation.tools.UiTools;
import com.meltavex.common.util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Password step for GCSU accounts, opened with the e-mail in the "email" extra: signs in at the
 * server's GCSU bridge and keeps its session; a successful sign-in opens the main application
 * screen and closes this one.
 */
public class GCSULoginFormActivity extends AppCompatActivity {

    public static final String EXTRA_EMAIL = "email";

    @Inject
    AuthModuleNavigator mAuthModuleNavigator;
    @Inject
    UserInteractor mUserInteractor;

    private EditText mPasswordText;
    private String mUserEmail;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcsu_login_form);
        AuthInjector.getComponent().inject(this);

        mUserEmail = getIntent().getStringExtra(EXTRA_EMAIL);
        ((TextView) findViewById(R.id.gcsu_login_form__text__email)).setText(mUserEmail);
        mPasswordText = (EditText) findViewById(R.id.gcsu_login_form__edit__password);
        UiTools.addNextActionOnEnter(mPasswordText, this::onSend);
        findViewById(R.id.gcsu_login_form__button__send).setOnClickListener(v -> onSend());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposables.dispose();
    }

    private void onSend() {
        UiTools.hideKeyboard(this);
        mDisposables.add(mUserInteractor.signInAtGCSU(mUserEmail, mPasswordText.getText().toString())
                .flatMap(result -> mUserInteractor.loginByGCSU(mUserEmail, result.getSession(), result.getSessionSsn()))
                .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                .compose(UiTools.showProgressDialogMessageOnly(this, R.string.login_logging_in))
                .subscribe(account -> {
                    Timber.i("GCSU login success, account is %s", account);
                    mAuthModuleNavigator.openMainApplicationScreen(this);
                    finish();
                }, throwable -> {
                    Timber.w(throwable, "GCSU login failed");
                    Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
                }));
    }
}
