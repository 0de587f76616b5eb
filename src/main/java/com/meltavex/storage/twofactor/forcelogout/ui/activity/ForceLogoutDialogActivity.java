package com.meltavex.storage.twofactor.forcelogout.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.R;
import com.meltavex.storage.twofactor.forcelogout.ForceLogoutContract;
import com.meltavex.storage.twofactor.forcelogout.di.ForceLogoutComponent;
import com.meltavex.storage.twofactor.forcelogout.di.ForceLogoutModule;

/**
 * Dialog-styled screen of the force logout: asks for the pin, then for the token sent to the
 * user, then ends all other sessions of the account.
 */
public class ForceLogoutDialogActivity extends MvpActivity<ForceLogoutContract.View, ForceLogoutContract.Presenter>
        implements ForceLogoutContract.View {

    public static final String EXTRA_TOKEN = "token";

    private ForceLogoutComponent mComponent;

    private TextView mTitleView;
    private EditText mPinInput;
    private EditText mTokenInput;
    private Button mConfirmButton;
    private ProgressBar mProgressBar;

    private boolean mTokenStep;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ForceLogoutDialogActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mComponent = MeltaVexApplication.getApp().appComponent().plusForceLogoutComponent(new ForceLogoutModule());
        mComponent.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        fillTokenFromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fillTokenFromIntent(intent);
    }

    @NonNull
    @Override
    public ForceLogoutContract.Presenter createPresenter() {
        return mComponent.getPresenter();
    }

    @Override
    public void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mConfirmButton.setEnabled(!show);
    }

    @Override
    public void showTokenInput() {
        mTokenStep = true;
        mTitleView.setText(R.string.token_verify_title);
        mPinInput.setVisibility(View.GONE);
        mTokenInput.setVisibility(View.VISIBLE);
        mTokenInput.requestFocus();
    }

    @Override
    public void showPinError() {
        mPinInput.setError(getString(R.string.pin_error));
    }

    @Override
    public void showTokenError() {
        mTokenInput.setError(getString(R.string.token_error));
    }

    @Override
    public void showError(Throwable throwable) {
        Toast.makeText(this, throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onForceLogoutCompleted() {
        finish();
    }

    private void onConfirm() {
        if (mTokenStep) {
            String token = mTokenInput.getText().toString().trim();
            if (TextUtils.isEmpty(token)) {
                mTokenInput.setError(getString(R.string.empty_token));
                return;
            }
            getPresenter().verifyToken(token);
        } else {
            String pin = mPinInput.getText().toString().trim();
            if (TextUtils.isEmpty(pin)) {
                mPinInput.setError(getString(R.string.empty_pin));
                return;
            }
            getPresenter().verifyPin(pin);
        }
    }

    private void fillTokenFromIntent(Intent intent) {
        String token = intent == null ? null : intent.getStringExtra(EXTRA_TOKEN);
        if (mTokenStep && token != null) {
            mTokenInput.setText(token);
        }
    }

    private View createContentView() {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        mTitleView = new TextView(this);
        mTitleView.setText(R.string.pin_verify_title);
        root.addView(mTitleView);

        mPinInput = new EditText(this);
        mPinInput.setHint(R.string.pin_request_hint);
        mPinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        root.addView(mPinInput);

        mTokenInput = new EditText(this);
        mTokenInput.setHint(R.string.token_hint);
        mTokenInput.setVisibility(View.GONE);
        root.addView(mTokenInput);

        mProgressBar = new ProgressBar(this);
        mProgressBar.setVisibility(View.GONE);
        root.addView(mProgressBar);

        mConfirmButton = new Button(this);
        mConfirmButton.setText(R.string.btn_ok);
        mConfirmButton.setOnClickListener(v -> onConfirm());
        root.addView(mConfirmButton);
        return root;
    }
}
