/*
 * Screen for accounts without a password. It shows a message built around the email from its
 * arguments. When the send control is clicked, it asks UserInteractor to email the user and toasts
 * success or failure. Every request's subscription goes into compositeDisposable, which is
 * disposed in onDestroy.
 */
package com.meltavex.auth.presentation.fragment;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavex.auth.R;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.tools.UiTools;
import com.meltavex.common.util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class LoginSendEmailFragment extends Fragment {
    private static final String ARG_EMAIL = "ARG_EMAIL";

    @BindView(R.id.login_send_email__text__message)
    TextView mMessageTextView;

    /*package*/ UserInteractor mUserInteractor;

    /**
     * Read from the arguments in initMessage and reused by onSend. It is null if the argument was
     * missing.
     */
    private String mUserEmail;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static Fragment newInstance(String email) {
        Fragment resultFragment = new LoginSendEmailFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_EMAIL, email);
        resultFragment.setArguments(arguments);

        return resultFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_login_send_email, container, false);
        ButterKnife.bind(this, root);
        // Injected before the view is returned, so mUserInteractor is set by the time the send
        // control can be clicked.
        AuthInjector.getComponent().inject(this);
        initMessage();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposal happens in onDestroy rather than onDestroyView, so a request can still finish
        // and toast after the view is torn down. Anything added to a disposed CompositeDisposable
        // is disposed at once.
        compositeDisposable.dispose();
    }

    private void initMessage() {
        mUserEmail = getArguments().getString(ARG_EMAIL);
        // A null email is shown as an empty string rather than the text "null".
        mMessageTextView.setText(String.format(getString(R.string.login_form_without_password_message), mUserEmail != null ? mUserEmail : ""));
    }

    @OnClick(R.id.login_send_email_button_send_text)
    public void onSend() {
        // Each click starts a new request. Every subscription is tracked in compositeDisposable
        // until onDestroy.
        Disposable dispose = mUserInteractor.sendPasswordEmail(mUserEmail)
                .compose(RxUtils.applyIOToMainThreadSchedulersForCompletable())
                .compose(UiTools.CompletableUtils.showProgressDialogMessageOnly(getActivity(), R.string.login_logging_in))
                .subscribe(() -> {
                            Timber.d("Send email success");
                            showToast(R.string.send_email_successfully);
                        }
                        , throwable -> {
                            Timber.d("Send email failed");
                            showToast(R.string.error_network_unavailable);
                        });
        compositeDisposable.add(dispose);
    }

    private void showToast(@StringRes int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
