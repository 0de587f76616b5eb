/*
 * Lets a user choose a password for the email passed as a fragment argument, or skip that step,
 * and then opens the main screen. onCreateView binds views and injects the interactor and
 * navigator. It also subscribes to text changes in both password fields, debounced on the main
 * thread, to update a strength hint and a mismatch error. The next button checks the fields and
 * calls signUp, and the skip button calls signupWithoutPassword. Both requests run on IO behind a
 * progress dialog and are held in a CompositeDisposable that onDestroy disposes. On success they
 * open the main screen and finish the activity.
 */
package com.meltavex.auth.presentation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.api.domain.tools.PasswordChecker;
import com.meltavex.auth.R;
import com.meltavex.auth.analytics.Events;
import com.meltavex.auth.domain.interactor.UserInteractor;
import com.meltavex.auth.presentation.di.AuthInjector;
import com.meltavex.auth.presentation.feature.naviganor.AuthModuleNavigator;
import com.meltavex.auth.presentation.tools.UiTools;
import com.meltavex.common.util.RxUtils;
import com.meltavex.storage.analytics.Analytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class SignUpFragment extends Fragment {

  @BindView(R.id.create_password_form__edit_text__confirm_password)
  EditText mConfirmPasswordText;
  @BindView(R.id.create_password_form__edit_text__password)
  EditText mPasswordText;
  @BindView(R.id.create_password_form__layout__strength_hint)
  View mStrengthContainer;
  @BindView(R.id.create_password_form__text_view__strength_value)
  TextView mStrengthValue;
  @BindView(R.id.create_password_form__layout__password)
  TextInputLayout mPasswordContainer;
  @BindView(R.id.create_password_form__layout__confirm_password)
  TextInputLayout mConfirmPasswordContainer;

  @Inject
  UserInteractor mUserInteractor;
  @Inject
  AuthModuleNavigator mNavigator;

  private static final String ARG_EMAIL = "ARG_EMAIL";
  /**
   * Milliseconds of typing pause before a field is re-checked. Typing "abc" quickly and then
   * stopping gives one check of "abc" rather than three.
   */
  private static final long DEBOUNCE_INTERVAL_MILS = 800L;
  private CompositeDisposable compositeDisposable = new CompositeDisposable();

  public static Fragment newInstance(String email) {
    Fragment fragment = new SignUpFragment();
    Bundle arguments = new Bundle();
    arguments.putString(ARG_EMAIL, email);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_signup, container, false);
    ButterKnife.bind(this, view);
    AuthInjector.getComponent().inject(this);

    // skipInitialValue keeps the field's starting text from being rated as soon as the view is
    // created. Each settled text is then mapped to a PasswordChecker type for the hint.
    RxTextView.textChanges(mPasswordText)
        .skipInitialValue()
        .debounce(DEBOUNCE_INTERVAL_MILS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .map(PasswordChecker::getType)
        .subscribe(this::updatePasswordStrengthHint);

    // Compares the confirm text with the password text as it is when the confirm field settles.
    // Later edits to the password field alone do not re-run this comparison.
    RxTextView.textChanges(mConfirmPasswordText)
        .skipInitialValue()
        .debounce(DEBOUNCE_INTERVAL_MILS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .map(charSequence -> {
          return getPassword().contentEquals(charSequence);
        })
        .subscribe(this::updateConfirmPasswordError);

    mPasswordText.requestFocus();

    Timber.d("Open");
    Analytics.getInstance().trackEvent(Events.openPasswordScreenEvent());
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    compositeDisposable.dispose();
  }

  /**
   * Falls back to an empty string so signUp and signupWithoutPassword never receive a null email
   * when the argument is absent. The Bundle itself must still exist.
   */
  private String getEmailOrEmpty() {
    String email = getArguments().getString(ARG_EMAIL);
    return email == null ? "" : email;
  }

  private String getPassword() {
    return mPasswordText.getText().toString();
  }

  private String getConfirmPassword() {
    return mConfirmPasswordText.getText().toString();
  }

  /**
   * Checks run in order. An empty password shows a toast, and a mismatch shows a different toast.
   * Otherwise both fields must rate above BAD. A BAD rating shows no toast and does not call
   * signUp.
   */
  @OnClick(R.id.next)
  public void onSignUp() {
    if (getPassword() == null || getPassword().length() == 0) {
      Toast.makeText(getActivity(), getString(R.string.notification_input_pwd), Toast.LENGTH_LONG).show();
    } else if (!getPassword().equals(getConfirmPassword())) {
      Toast.makeText(getActivity(), getString(R.string.notification_password_confirm_error), Toast.LENGTH_LONG).show();
    } else if (isPasswordValid(getPassword()) && isPasswordValid(getConfirmPassword())) {
      UiTools.hideKeyboard(getActivity());
      Analytics.getInstance().trackEvent(Events.setUpPasswordCompleteEvent());
      signUp(getEmailOrEmpty(), getPassword());
    }
  }

  /**
   * Skips password setup by tracking the skip event, then asking the interactor for an account
   * from the email alone. On success it opens the main screen.
   */
  @OnClick(R.id.skip)
  public void loginWithoutPassword() {
    Timber.d("Login without password");
    Analytics.getInstance().trackEvent(Events.setUpPasswordSkipEvent());

    Disposable disposable = mUserInteractor
        .signupWithoutPassword(getEmailOrEmpty())
        .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
        .compose(UiTools.showProgressDialogMessageOnly(getActivity(), R.string.login_logging_in))
        .subscribe(
            account -> {
              // If this call fails, the error is logged and a toast is shown to the user.
              Timber.d("Login without password result: %s", account);
              openMainScreen();
            },
            throwable -> {
              Timber.e(throwable, "Failed login without password");
              showToast(R.string.notification_account_create_error);
            });

    compositeDisposable.add(disposable);
  }

  /**
   * A password passes unless PasswordChecker rates it BAD, so a GOOD rating is enough.
   */
  private boolean isPasswordValid(String password) {
    return !PasswordChecker.PasswordType.BAD.equals(PasswordChecker.getType(password));
  }

  /**
   * isAdded guards against a debounced value arriving after the fragment is detached, when
   * getResources would throw. BAD and any type not listed share one result: the error color, a
   * hidden strength row and an error under the password field. The three accepted types show their
   * message in yellow or green, clear that error and show the row.
   */
  private void updatePasswordStrengthHint(PasswordChecker.PasswordType type) {
    if (isAdded()) {
      switch (type) {
        case BAD:
          mStrengthValue.setText(R.string.sign_up__password_strength_type_is_bad_message);
          mStrengthValue.setTextColor(getResources().getColor(R.color.login_fragment_error));
          setPasswordStrengthVisible(false);
          updatePasswordError(false);
          break;
        case GOOD:
          mStrengthValue.setText(R.string.sign_up__password_strength_type_is_good_message);
          mStrengthValue.setTextColor(Color.YELLOW);
          updatePasswordError(true);
          setPasswordStrengthVisible(true);
          break;
        case VERY_GOOD:
          mStrengthValue.setText(R.string.sign_up__password_strength_type_is_very_good_message);
          mStrengthValue.setTextColor(Color.GREEN);
          updatePasswordError(true);
          setPasswordStrengthVisible(true);
          break;
        case EXCELLENT:
          mStrengthValue.setText(R.string.sign_up__password_strength_type_is_excellent_message);
          mStrengthValue.setTextColor(Color.GREEN);
          updatePasswordError(true);
          setPasswordStrengthVisible(true);
          break;
        default:
          mStrengthValue.setText(R.string.sign_up__password_strength_type_is_bad_message);
          mStrengthValue.setTextColor(getResources().getColor(R.color.login_fragment_error));
          setPasswordStrengthVisible(false);
          updatePasswordError(false);
      }
    }
  }

  /**
   * true clears and disables the password layout's error, and false sets the minimum-requirements
   * message and enables it. Its only caller, updatePasswordStrengthHint, has already checked
   * isAdded before this getString.
   */
  private void updatePasswordError(boolean passwordValid) {
    if (passwordValid) {
      mPasswordContainer.setError(null);
      mPasswordContainer.setErrorEnabled(false);
    } else {
      mPasswordContainer.setError(getString(R.string.sign_up__password_strength_minimal_requirements_error_message));
      mPasswordContainer.setErrorEnabled(true);
    }
  }

  /**
   * Called with true when the confirm text matches the password. It checks isAdded itself because
   * getString needs an attached fragment. When detached, the error state is enabled but no message
   * is set.
   */
  private void updateConfirmPasswordError(boolean passwordValid) {
    if (passwordValid) {
      mConfirmPasswordContainer.setError(null);
      mConfirmPasswordContainer.setErrorEnabled(false);
    } else {
      if (isAdded()) {
        mConfirmPasswordContainer.setError(getString(R.string.sign_up__confirm_password_invalid_error_message));
      }
      mConfirmPasswordContainer.setErrorEnabled(true);
    }
  }

  private void setPasswordStrengthVisible(boolean makeVisible) {
    mStrengthContainer.setVisibility(makeVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Called from onSignUp once the password checks pass. The email is logged but the password is
   * not. A failure logs the error and shows the account-creation error toast.
   */
  public void signUp(String email, String password) {
    Timber.d("SignUp email: %s", email);
    Disposable disposable = mUserInteractor.signUp(email, password)
        .compose(RxUtils.applyIOToMainThreadSchedulersForSingle())
        .compose(UiTools.showProgressDialogMessageOnly(getActivity(), R.string.login_logging_in))
        .subscribe(
            account -> {
              Timber.d("SignUp result is: %s", account);
              openMainScreen();
            },
            throwable -> {
              Timber.e(throwable, "SignUp error");
              showToast(R.string.notification_account_create_error);
            }
        );

    compositeDisposable.add(disposable);
  }

  private void showToast(@StringRes int message) {
    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
  }

  /**
   * Finishing the activity after navigating removes this screen, so Back does not return to it.
   */
  private void openMainScreen() {
    mNavigator.openMainApplicationScreen(getActivity());
    getActivity().finish();
  }
}
