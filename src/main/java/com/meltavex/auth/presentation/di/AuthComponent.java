package com.meltavex.auth.presentation.di;

import com.meltavex.auth.presentation.activity.GCSULoginFormActivity;
import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.auth.presentation.dialogs.ForgotPasswordDialog;
import com.meltavex.auth.presentation.dialogs.LoginSendEmailDialog;
import com.meltavex.auth.presentation.ui.login.LoginFragment;
import com.meltavex.auth.presentation.ui.signin.SignInContract;
import com.meltavex.auth.presentation.ui.signin.SignInFragment;
import com.meltavex.auth.presentation.ui.signup.SignUpContract;
import com.meltavex.auth.presentation.ui.signup.SignUpFragment;

public interface AuthComponent {

    void inject(GCSULoginFormActivity gcsuLoginFormActivity);

    void inject(LoginFormActivity loginFormActivity);

    void inject(TourActivity tourActivity);

    void inject(LoginFragment loginFragment);

    void inject(SignUpFragment signUpFragment);

    void inject(SignInFragment signInFragment);

    void inject(LoginSendEmailDialog loginSendEmailDialog);

    void inject(ForgotPasswordDialog forgotPasswordDialog);

    SignInContract.Presenter getSignInPresenter();

    SignUpContract.Presenter getSignUpPresenter();
}
