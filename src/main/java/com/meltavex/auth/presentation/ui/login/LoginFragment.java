package com.meltavex.auth.presentation.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.auth.R;
import com.meltavex.auth.domain.config.SocialConfig;
import com.meltavex.auth.domain.config.TermsOfUseConfig;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.auth.presentation.fragment.LoginEmailFragment;
import com.meltavex.auth.presentation.fragment.ServerChoiceFragment;
import com.meltavex.auth.presentation.fragment.SocialLoginFragment;
import com.meltavex.common.util.prefs.StringPreference;

import javax.inject.Inject;

/**
 * The first sign-in screen: the e-mail step, the social sign-in buttons and the server choice,
 * each a child fragment. The social buttons are left out when the server does not offer them.
 */
public class LoginFragment extends Fragment {

    private static final String ARG_EMAIL = "ARG_EMAIL";

    @Inject
    TermsOfUseConfig mTermsOfUseConfig;
    @Inject
    AuthModuleNavigator mAuthModuleNavigator;
    @Inject
    SocialConfig mSocialConfig;
    @Inject
    UserInteractor mUserInteractor;
    @Inject
    StringPreference mDefaultServerConfigName;

    public static Fragment newInstance(@Nullable String email) {
        Fragment fragment = new LoginFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_EMAIL, email);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        AuthInjector.getComponent().inject(this);

        // Children survive a trip through the back stack, so they are only added the first time.
        if (getChildFragmentManager().findFragmentById(R.id.login_fragment__container__email) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                    .replace(R.id.login_fragment__container__email,
                            LoginEmailFragment.newInstance(getArguments().getString(ARG_EMAIL)))
                    .replace(R.id.login_fragment__container__server_choice, new ServerChoiceFragment());
            if (mSocialConfig.isSocialLoginEnabled()) {
                transaction.replace(R.id.login_fragment__container__social, new SocialLoginFragment());
            }
            transaction.commit();
        }
        return view;
    }
}
