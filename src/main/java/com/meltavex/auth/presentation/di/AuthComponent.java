/*
 * Declares how the auth screens get their dependencies: each inject overload takes one activity,
 * fragment or dialog to populate, and the three getters hand out a terms-of-use config and the
 * sign-in and sign-up presenters directly. Dialogs such as ForgotPasswordDialog and
 * LoginSendEmailDialog reach it through AuthInjector.getComponent() while building their views.
 */
package com.meltavex.auth.presentation.di;

import com.meltavex.auth.domain.config.TermsOfUseConfig;
import com.meltavex.auth.presentation.activity.GCSULoginFormActivity;
import com.meltavex.auth.presentation.activity.LoginFormActivity;
import com.meltavex.auth.presentation.activity.TourActivity;
import com.meltavex.auth.presentation.dialogs.ForgotPasswordDialog;
import com.meltavex.auth.presentation.dialogs.LoginSendEmailDialog;
import com.meltavex.auth.presentation.fragment.LoginEmailFragment;
import com.meltavex.auth.presentation.fragment.LoginSendEmailFragment;
import com.meltavex.auth.presentation.fragment.ServerChoiceFragment;
import com.meltavex.auth.presentation.fragment.SignInFragment;
import com.meltavex.auth.presentation.fragment.SignUpFragment;
import com.meltavex.auth.presentation.fragment.SocialLoginFragment;
import com.meltavex.auth.presentation.ui.login.LoginFragment;
import com.meltavex.auth.presentation.ui.signin.SignInContract;
import com.meltavex.auth.presentation.ui.signup.SignUpContract;

/**
 * Java picks the inject overload from the argument's compile-time type, so the overload that runs
 * matches the type the caller's expression declares, not the object's runtime class.
 */
public interface AuthComponent {

    void inject(GCSULoginFormActivity gcsuLoginFormActivity);

    void inject(LoginFormActivity loginFormActivity);

    void inject(TourActivity tourActivity);

    void inject(LoginFragment loginFragment);

    void inject(SignUpFragment signUpFragment);

    void inject(SignInFragment signInFragment);

    void inject(LoginSendEmailDialog loginSendEmailDialog);

    void inject(ForgotPasswordDialog forgotPasswordDialog);

    void inject(LoginEmailFragment loginEmailFragment);

    void inject(LoginSendEmailFragment loginSendEmailFragment);

    void inject(ServerChoiceFragment serverChoiceFragment);

    void inject(SocialLoginFragment socialLoginFragment);

    /**
     * These accessors return objects directly rather than through a screen's fields; the presenter
     * getters expose only the contract interfaces SignInContract.Presenter and
     * SignUpContract.Presenter.
     */
    TermsOfUseConfig getTermsOfUseConfig();

    SignInContract.Presenter getSignInPresenter();

    SignUpContract.Presenter getSignUpPresenter();
}
