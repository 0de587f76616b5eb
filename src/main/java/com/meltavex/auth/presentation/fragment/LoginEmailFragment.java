/*
 * First login step. It takes an email, checks its format, asks UserInteractor for the account's
 * partner auth type, and routes on the result. Facebook, Twitter and Google types only get a toast
 * that fills the provider name into one shared string. ACCOUNT_TYPE_GCSU opens
 * GCSULoginFormActivity and finishes the host activity. The password-less type, the other listed
 * type and everything else replace the content of login_activity_main_container with the
 * send-email, sign-in or sign-up screen. The pending request is kept in disposable and disposed
 * with the view.
 */
package com.meltavex.auth.presentation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.auth.R;
import com.meltavex.auth.analytics.Events;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.activity.GCSULoginFormActivity;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.tools.UiTools;
import com.meltavex.common.util.RxUtils;
import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.analytics.Analytics;

import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class LoginEmailFragment extends Fragment {

    private static final String ARG_EMAIL = "ARG_EMAIL";
    /**
     * Holds the subscription from the latest valid submit. It stays null until then and is
     * disposed in onDestroyView.
     */
    private Disposable disposable;

    /*package*/ UserInteractor mUserInteractor;

    @BindView(R.id.login_email__text__email)
    AutoCompleteTextView mEmailEdit;

    @BindView(R.id.login_email__button__send)
    ImageView mSendButton;

    /**
     * The email travels in the arguments bundle, so it is still there when Android recreates the
     * fragment. onCreateView reads it back under ARG_EMAIL.
     */
    public static Fragment newInstance(String userEmail) {
        Fragment fragment = new LoginEmailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, userEmail);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_login_email, container, false);
        ButterKnife.bind(this, root);
        // Sets mUserInteractor through the auth component after the views are bound.
        inject();

        // A null email leaves the field as inflated.
        String user = getArguments().getString(ARG_EMAIL);

        if (user != null) {
            mEmailEdit.setText(user);
        }

        // The keyboard's enter action and the send button both lead to onNext.
        UiTools.addNextActionOnEnter(mEmailEdit, this::onNext);
        mSendButton.setOnClickListener((v) -> onNext());

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing stops the result and error callbacks from running once the view is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void inject() {
        AuthInjector.getComponent().inject(this);
    }

    private void onNext() {
        // Injects again so mUserInteractor is taken from the auth component at submit time, not
        // only when the view was created.
        inject();
        String email = mEmailEdit.getText().toString();

        // A badly formed email only shows a toast. No request is made and no analytics event is
        // sent.
        if (!TextUtils.isEmailMatchPattern(email)) {
            showToast(R.string.notification_email_error);
        } else {
            Analytics.getInstance().trackEvent(Events.nextButtonClickedEvent());
            disposable = mUserInteractor.getPartnerAuthType(email)
                    .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
                    .compose(UiTools.showProgressDialogMessageOnly(getActivity(), R.string.login_logging_in))
                    .subscribe(accountType -> {
                                // The result can arrive after the user has left. With no activity,
                                // or one that is finishing, it is dropped, because every branch
                                // below uses getActivity().
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }

                                // Example: ACCOUNT_TYPE_TWITTER fills the shared prompt string
                                // with "Twitter". ACCOUNT_TYPE_WITHOUT_PASSWORD pushes
                                // LoginSendEmailFragment for the same email.
                                switch (accountType) {
                                    case ACCOUNT_TYPE_FACEBOOK:
                                        showToast(String.format(getString(R.string.please_click_facebook_login_button), "Facebook"));
                                        break;
                                    case ACCOUNT_TYPE_TWITTER:
                                        showToast(String.format(getString(R.string.please_click_facebook_login_button), "Twitter"));
                                        break;
                                    case ACCOUNT_TYPE_GOOGLE:
                                        showToast(String.format(getString(R.string.please_click_facebook_login_button), "Google+"));
                                        break;
                                    case ACCOUNT_TYPE_GCSU:
                                        openGcsuPasswordScreen(getActivity(), email);
                                        // Finishing the host after starting the GCSU screen keeps
                                        // Back from returning to this form.
                                        getActivity().finish();
                                        break;
                                    case ACCOUNT_TYPE_WITHOUT_PASSWORD: {
                                        replaceFragment(getActivity(), LoginSendEmailFragment.newInstance(email));
                                        break;
                                    }
                                    case ACCOUNT_TYPE_MELTAVEX:
                                        replaceFragment(getActivity(), SignInFragment.newInstance(email));
                                        break;
                                    // Any type not listed above is treated as a new account and
                                    // opens sign-up.
                                    default:
                                        replaceFragment(getActivity(), SignUpFragment.newInstance(email));
                                }
                            }
                            , t -> {
                                // The error is logged even when the UI is gone. The toast is shown
                                // only while the activity is alive and not finishing.
                                Timber.w(t, "Failed get AuthType");
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                showToast(R.string.error_network_unavailable);
                            });
            // This runs right after subscribing, not when the result arrives, so the keyboard
            // hides as soon as a valid email is submitted.
            UiTools.hideKeyboard(getActivity());
        }
    }

    /**
     * addToBackStack lets Back return to the email step. commitAllowingStateLoss lets the swap
     * happen even if the callback fires after state was saved, but then the swap is not restored
     * with that state.
     */
    private static void replaceFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.login_activity_main_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    private void showToast(@StringRes int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * The email goes in the "email" extra, and the GCSU form has to read it under that same key.
     */
    private void openGcsuPasswordScreen(Activity activity, String email) {
        Intent intent = new Intent(activity, GCSULoginFormActivity.class);
        intent.putExtra("email", email);
        activity.startActivity(intent);
    }
}
