/*
 * Shows a form for the current password, a new one and its confirmation, and checks the three
 * fields live with RxJava streams over their text changes. Save is enabled only when the new
 * password is not rated BAD, matches its confirmation and differs from the current one.
 * doCustomViewSetup inflates and binds the layout and then calls init, which sets up every stream;
 * onStart afterwards disables Save so it starts off. When all checks pass, both passwords are
 * written into cookies under the keys that the static getCurrentPassword and getNewPassword read
 * from a Bundle.
 */
package com.meltavex.auth.presentation.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.api.domain.tools.PasswordChecker;
import com.meltavex.auth.R;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.common.util.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ChangePasswordDialog extends BaseDialogFragment {

    /**
     * Equal to the class's simple name; CustomBuilder tags the dialog with it and hasTag compares
     * against it.
     */
    protected static final String DIALOG_TAG = ChangePasswordDialog.class.getSimpleName();

    // region Bindings

    @BindView(R.id.change_password__layout__oldPassword)
    TextInputLayout oldPasswordLayout;
    @BindView(R.id.change_password__edit__oldPassword)
    EditText oldPasswordEdit;
    @BindView(R.id.change_password__layout__password)
    TextInputLayout passwordLayout;
    @BindView(R.id.change_password__edit__password)
    EditText passwordEdit;
    @BindView(R.id.change_password__layout__password_strength_hint)
    View password_strength_hint_container;
    @BindView(R.id.change_password__text__password_strength_value)
    TextView password_strength_text;
    @BindView(R.id.change_password__layout__password_confirm)
    TextInputLayout passwordConfirmLayout;
    @BindView(R.id.change_password__edit__password_confirm)
    EditText passwordConfirmEdit;

    // endregion

    @Nullable
    public static String getCurrentPassword(@NonNull Bundle data) {
        // Reads the key that setNewPassword writes; Bundle.getString gives null when that key is
        // absent.
        return data.getString("param.current_password");
    }

    @Nullable
    public static String getNewPassword(@NonNull Bundle data) {
        return data.getString("param.new_password");
    }

    /**
     * Reads the value CustomBuilder.userId stores under "arg.userId"; Bundle.getInt yields 0 when
     * the key is absent.
     */
    @Nullable
    public static int getUserId(@NonNull Bundle data) {
        return data.getInt("arg.userId");
    }

    /**
     * The title, tag and buttons come from CustomBuilder's constructor, and userId is stored under
     * the key getUserId reads.
     */
    public static void show(FragmentActivity activity, int userId) {
        new CustomBuilder(activity).userId(userId).show();
    }

    /**
     * Binding must come before init, because init subscribes to the bound EditTexts.
     */
    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_change_password, null);

        ButterKnife.bind(this, v);

        builder.setView(v);
        init();
        return true;
    }

    /**
     * super.onStart() shows the dialog, so the positive button exists by now; Save starts
     * disabled, and the summing stream in init enables it once every check passes.
     */
    @Override
    public void onStart() {
        super.onStart();
        setSaveButtonEnabled(false);
    }

    /**
     * The new-password stream keeps its initial empty value, but every consumer filters empty text
     * out, so nothing fires until the user types. The strength error and the same-as-current error
     * share passwordLayout, so whichever update runs last decides what it shows. In the final sum,
     * startWith(true) seeds the difference check so Save can be enabled before the current
     * password has any text; combineLatest still waits until the strength and confirmation checks
     * have each emitted once.
     */
    protected void init() {
        /* Current password view */
        io.reactivex.Observable<CharSequence> currentPassword =
                RxTextView.textChanges(oldPasswordEdit).skipInitialValue().share();
        // Debounced by 800 ms, so clearing the current password shows its error only after typing
        // pauses; skipInitialValue keeps the error off while the field is untouched.
        currentPassword
                .debounce(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(password -> {
                    // Yields whether the field holds text: true clears the error, false shows it.
                    if (TextUtils.isNotEmpty(password)) {
                        return true;
                    } else {
                        return false;
                    }
                }).share()
                .subscribe(this::updateCurrentPasswordBadError, this::logError);

        /* New password view */
        io.reactivex.Observable<CharSequence> password =
                RxTextView.textChanges(passwordEdit).share();
        // check new password strength, but ignore empty ones
        io.reactivex.Observable<Boolean> passwordStrengthChecker = password
                .filter(TextUtils::isNotEmpty)
                .map(PasswordChecker::getType)
                .map(this::isPasswordValid)
                .share();
        // update password strength indicator to provide some feedback
        password
                .filter(TextUtils::isNotEmpty)
                .map(PasswordChecker::getType)
                .subscribe(this::updatePasswordStrengthHint, this::logError);

        /* Old / New password view */
        io.reactivex.Observable<Boolean> passwordMathChecker = io.reactivex.Observable.combineLatest(
                currentPassword.filter(TextUtils::isNotEmpty),
                password.filter(TextUtils::isNotEmpty),
                (oldPassword, newPassword) -> !isMatch(oldPassword, newPassword))
                .share();
        // Only a false result, meaning the new password equals the current one, is shown, after an
        // 800 ms pause; the true case is left to the next stream so that a difference alone does
        // not clear a strength error.
        passwordMathChecker
                .filter(result -> !result)
                .debounce(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::updateErrorPasswordMatchCurrentError,
                        this::logError);

        // Clears passwordLayout's error only when the new password both differs from the current
        // one and is not BAD: true && true clears it, while a BAD but different password leaves
        // the strength error in place.
        io.reactivex.Observable.combineLatest(
                passwordMathChecker,
                passwordStrengthChecker,
                (rightPassword, strength) -> rightPassword && strength)
                .filter(result -> result)
                .subscribe(this::updateErrorPasswordMatchCurrentError,
                        this::logError);

        /* Confirm password view */
        io.reactivex.Observable<CharSequence> passwordConfirm =
                RxTextView.textChanges(passwordConfirmEdit).share();
        // isMatch runs only once both fields hold text, so an empty confirmation neither passes
        // nor shows an error.
        io.reactivex.Observable<Boolean> passwordConfirmMatch = io.reactivex.Observable.combineLatest(
                password.filter(TextUtils::isNotEmpty),
                passwordConfirm.filter(TextUtils::isNotEmpty),
                this::isMatch).share();
        // The confirmation error appears or clears 800 ms after the last change to either field.
        passwordConfirmMatch
                .debounce(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::updateConfirmPasswordError, this::logError);

        /* Sum up  */
        io.reactivex.Observable.combineLatest(
                passwordStrengthChecker, // check password type
                passwordConfirmMatch, // checks that password and it confirmation are the same
                passwordMathChecker.startWith(true),
                (result, result2, result3) -> result && result2 && result3)
                .doOnNext(this::setNewPassword)
                .subscribe(this::setSaveButtonEnabled, this::logError);
    }

    /**
     * Runs through doOnNext before the button is updated and writes only on success; a later
     * failing state leaves the last stored pair in cookies.
     */
    private void setNewPassword(boolean doInclude) {
        if (doInclude) {
            cookies.putString("param.new_password", passwordEdit.getText().toString());
            cookies.putString("param.current_password", oldPasswordEdit.getText().toString());
        }
    }

    /**
     * AlertDialog.getButton gives null before the dialog has been created, hence the null check.
     */
    public void setSaveButtonEnabled(boolean isEnabled) {
        AlertDialog dialog = (AlertDialog) getDialog();
        View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (button != null) button.setEnabled(isEnabled);
    }

    public void updateCurrentPasswordBadError(boolean match) {
        updateLayout(oldPasswordLayout, match, R.string.change_password_error_old_pasword);
    }

    public void updatePasswordError(boolean match) {
        updateLayout(passwordLayout, match, R.string.sign_up__password_strength_minimal_requirements_error_message);
    }

    public void updateErrorPasswordMatchCurrentError(boolean match) {
        updateLayout(passwordLayout, match, R.string.change_password_old_more_new);
    }

    public void updateConfirmPasswordError(boolean match) {
        updateLayout(passwordConfirmLayout, match, R.string.sign_up__confirm_password_invalid_error_message);
    }

    public void setPasswordStrengthVisible(boolean isVisible) {
        password_strength_hint_container.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * GOOD, VERY_GOOD and EXCELLENT show the hint (yellow, green, green) and clear the strength
     * error; BAD and any other type hide the hint and set the minimal-requirements error on
     * passwordLayout.
     */
    public void updatePasswordStrengthHint(PasswordChecker.PasswordType type) {
        switch (type) {
            case GOOD: {
                password_strength_text.setText(R.string.sign_up__password_strength_type_is_good_message);
                password_strength_text.setTextColor(Color.YELLOW);
                setPasswordStrengthVisible(true);
                updatePasswordError(true);
                break;
            }
            case VERY_GOOD: {
                password_strength_text.setText(R.string.sign_up__password_strength_type_is_very_good_message);
                password_strength_text.setTextColor(Color.GREEN);
                setPasswordStrengthVisible(true);
                updatePasswordError(true);
                break;
            }
            case EXCELLENT: {
                password_strength_text.setText(R.string.sign_up__password_strength_type_is_excellent_message);
                password_strength_text.setTextColor(Color.GREEN);
                setPasswordStrengthVisible(true);
                updatePasswordError(true);
                break;
            }
            case BAD:
            default: {
                password_strength_text.setText(R.string.sign_up__password_strength_type_is_bad_message);
                password_strength_text.setTextColor(Color.RED);
                setPasswordStrengthVisible(false);
                updatePasswordError(false);
                break;
            }
        }
    }

    /**
     * true clears the message and collapses the error area; false shows the string resource
     * errorMessageId.
     */
    private void updateLayout(final TextInputLayout layout, final boolean match, @StringRes final int errorMessageId) {
        if (match) {
            layout.setError(null);
            layout.setErrorEnabled(false);
        } else {
            layout.setError(getString(errorMessageId));
            layout.setErrorEnabled(true);
        }
    }

    private void logError(final Throwable throwable) {
        Timber.w(throwable, "Error has happened, but it is safe to ignore it");
    }

    /**
     * Any type other than BAD counts as strong enough.
     */
    private boolean isPasswordValid(PasswordChecker.PasswordType passwordType) {
        return !PasswordChecker.PasswordType.BAD.equals(passwordType);
    }

    /**
     * contentEquals compares characters, so a String and an editable CharSequence holding the same
     * text match; the comparison is case-sensitive.
     */
    private boolean isMatch(final CharSequence charSequence1, final CharSequence charSequence2) {
        return charSequence1.toString().contentEquals(charSequence2);
    }

    /**
     * Compares tag against DIALOG_TAG, the tag CustomBuilder gives every dialog it shows.
     */
    public static boolean hasTag(String tag) {
        return DIALOG_TAG.equals(tag);
    }

    /**
     * Sets the dialog defaults in its constructor, so chained calls made after construction can
     * still override them; show() shows a fresh ChangePasswordDialog each time.
     */
    public static final class CustomBuilder extends Builder {

        public CustomBuilder(FragmentActivity activity) {
            super(activity);
            init();
        }

        /**
         * Stored as a cookie under "arg.userId", the key getUserId reads.
         */
        public CustomBuilder userId(int userId) {
            cookie("arg.userId", userId);
            return this;
        }

        private void init(){
            title(R.string.change_password_title);
            dialogTag(DIALOG_TAG);

            buttons(R.string.save, android.R.string.cancel);
        }

        @Override
        public void show() {
            show(new ChangePasswordDialog());
        }
    }

}
