/*
 * Shows the sign-in form for an email passed in as a fragment argument and logs the user in with
 * the typed password. onCreateView inflates the layout and binds views through ButterKnife, then
 * injects the interactor and navigator, so both are set before any click handler can run. The send
 * button runs login. login chains the interactor's Single through IO-to-main scheduling, a
 * progress dialog and button enabling, and on success asks the navigator to open the main screen.
 * Each login subscription goes into one CompositeDisposable, which onDestroy disposes.
 */
package com.meltavex.auth.presentation.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.auth.R;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.dialogs.ForgotPasswordDialog;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.auth.presentation.tools.UiTools;
import com.meltavex.common.util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

import timber.log.Timber;

public class SignInFragment extends Fragment {

    @BindView(R.id.sign_in_form__edit_text__email)
    EditText mEmailText;
    @BindView(R.id.sign_in_form__edit_text__password)
    EditText mPasswordText;
    @BindView(R.id.sign_in_form__image_view__send_button)
    ImageView mSendButton;

    @Inject
    UserInteractor mUserInteractor;
    @Inject
    AuthModuleNavigator mAuthModuleNavigator;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private static final String ARG_EMAIL = "ARG_EMAIL";

    private String mUserEmail;

    /**
     * Stores the email under ARG_EMAIL so onCreateView can read it back. The fragment must be
     * created here, because onCreateView calls getArguments() and uses the result directly.
     */
    public static Fragment newInstance(String email) {
        Fragment fragment = new SignInFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_EMAIL, email);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        ButterKnife.bind(this, view);
        AuthInjector.getComponent().inject(this);

        // login and the forgot-password dialog both use this argument value, not the current text
        // of mEmailText.
        mUserEmail = getArguments().getString(ARG_EMAIL);
        mEmailText.setText(mUserEmail);

        return view;
    }

    @Override
    public void onResume() {
        // Opens the soft keyboard on the password field each time the fragment resumes.
        UiTools.showSoftKeyboard(getActivity(), mPasswordText);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing any login still in flight stops its success and error callbacks from running
        // against a destroyed fragment.
        compositeDisposable.dispose();
    }

    @OnClick(R.id.sign_in_form__image_view__forget_password_button)
    public void onForgetPassword() {
        UiTools.hideKeyboard(getActivity());
        ForgotPasswordDialog.show(this, mUserEmail);
    }

    @OnClick(R.id.sign_in_form__image_view__send_button)
    public void onSend() {
        UiTools.hideKeyboard(getActivity());
        login();
    }

    private void login() {
        String email = mUserEmail;
        String password = mPasswordText.getText().toString();

        // The send button is disabled on subscribe and re-enabled on error, success or dispose. A
        // disabled view takes no clicks, so another login cannot start from this button while one
        // is pending.
        Disposable disposable = mUserInteractor.login(email, password)
            .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
            .compose(UiTools.showProgressDialogMessageOnly(getActivity(), R.string.login_logging_in))
            .compose(single ->
                    single.doOnSubscribe(d -> mSendButton.setEnabled(false))
                        .doOnError(it -> mSendButton.setEnabled(true))
                        .doOnSuccess(it -> mSendButton.setEnabled(true))
                        .doOnDispose(() -> mSendButton.setEnabled(true))
            )
            .subscribe(
                account -> {
                    Timber.i("Login success, account is %s", account);
                    mAuthModuleNavigator.openMainApplicationScreen(getActivity());
                },
                throwable -> {
                    Timber.w(throwable, "Login failed");
                    showToast(R.string.login_failed);
                }
            );

        compositeDisposable.add(disposable);
    }

    private void showToast(@StringRes int message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
