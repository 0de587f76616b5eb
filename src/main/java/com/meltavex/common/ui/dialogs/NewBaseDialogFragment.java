/*
 * Shows a confirmation AlertDialog like BaseDialogFragment, but keeps its settings in fields of
 * the fragment itself. newBuilder creates the fragment and an inner Builder bound to it; the
 * setters write straight into those fields, and show adds that same instance. onSaveInstanceState
 * and onCreate carry the fields across recreation. The positive button is rewired once shown so
 * that onClick decides when the dialog closes. Clicks reach an OnConfirmCallback and dismissal an
 * optional OnDismissCallback on the target fragment or activity.
 */
package com.meltavex.common.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.meltavex.common.R;
import com.meltavex.common.util.Utils;

import java.io.Serializable;

import timber.log.Timber;

public class NewBaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private String mTitle;
    private String mMessage;
    @StringRes
    private int mOkText;
    @StringRes
    private int mNoText;
    private boolean cancelable = true;
    private int mStyle = 0;
    @DrawableRes
    private int mIconId = 0;
    private boolean mWithNoParent = false;
    /**
     * Passed to both callbacks; never null, since restoring replaces it only with a non-null
     * Bundle.
     */
    protected Bundle mCookies = new Bundle();

    /**
     * Each call makes a new fragment instance. The returned Builder is an inner object of it, so
     * settings land in that instance. Used raw, its setters return Builder.
     */
    public static Builder newBuilder(@NonNull Fragment fragment) {
        return new NewBaseDialogFragment().new Builder<>(fragment);
    }

    public static Builder newBuilder(@NonNull FragmentActivity activity) {
        return new NewBaseDialogFragment().new Builder<>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings arrive through the Builder rather than arguments, so a fragment recreated by
        // the framework gets them only from this saved state. On first creation savedInstanceState
        // is null and the Builder's values stand.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("nbdf:title");
            mMessage = savedInstanceState.getString("nbdf:message");
            mOkText = savedInstanceState.getInt("nbdf:okText");
            mNoText = savedInstanceState.getInt("nbdf:noText");
            cancelable = savedInstanceState.getBoolean("nbdf:cancelable", true);
            mStyle = savedInstanceState.getInt("nbdf:style");
            mIconId = savedInstanceState.getInt("nbdf:iconId");
            mWithNoParent = savedInstanceState.getBoolean("nbdf:withNoParent");
            Bundle cookies = savedInstanceState.getBundle("nbdf:cookies");
            if (cookies != null) {
                mCookies = cookies;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate; a field set by the Builder without an entry here
        // is lost on recreation.
        outState.putString("nbdf:title", mTitle);
        outState.putString("nbdf:message", mMessage);
        outState.putInt("nbdf:okText", mOkText);
        outState.putInt("nbdf:noText", mNoText);
        outState.putBoolean("nbdf:cancelable", cancelable);
        outState.putInt("nbdf:style", mStyle);
        outState.putInt("nbdf:iconId", mIconId);
        outState.putBoolean("nbdf:withNoParent", mWithNoParent);
        outState.putBundle("nbdf:cookies", mCookies);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(cancelable);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), mStyle);

        // Unlike BaseDialogFragment, links are detected on every API level.
        if (!TextUtils.isEmpty(mMessage)) {
            SpannableString s = new SpannableString(mMessage);
            Linkify.addLinks(s, Linkify.ALL);
            builder.setMessage(s);
        }

        builder.setTitle(mTitle);
        // Only positive ids are used as an icon.
        if (mIconId > 0) {
            builder.setIcon(mIconId);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                builder.setIconAttribute(mIconId);
            } else {
                builder.setIcon(mIconId);
            }
        }

        doCustomViewSetup(builder);

        // The no-op listener only makes AlertDialog create the positive button; its real handler
        // is attached in the show listener below.
        if (mOkText != 0) {
            builder.setPositiveButton(mOkText, (dialogInterface, i) -> {

            });
        }
        if (mNoText != 0) {
            builder.setNegativeButton(mNoText, this);
        }

        AlertDialog dialog = builder.create();
        // Buttons and the message view exist only once shown. Replacing the positive button's view
        // listener bypasses AlertDialog's dismissal after a click, so a positive click closes the
        // dialog only through onClick's dismiss call.
        dialog.setOnShowListener(dialogInterface -> {
            TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageTextView != null)
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view ->
                    onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs after super.onStart() has shown the dialog, so subclass validation can reach the
        // buttons.
        setupValidation();
    }

    protected void doCustomViewSetup(@NonNull AlertDialog.Builder builder) {

    }

    protected void setupValidation() {

    }

    @Override
    public void onClick(DialogInterface dialog, int btnPressed) {
        // Reports BUTTON_POSITIVE as confirmed and anything else as not, then dismisses. An
        // override that skips dismiss keeps the dialog open after a positive click.
        getOnClickCallback().onDialogConfirmed(btnPressed == AlertDialog.BUTTON_POSITIVE, getTag(), mCookies);
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Optional: nothing is reported when neither host implements OnDismissCallback.
        final OnDismissCallback callback = getOnDismissCallback();
        if (callback != null) {
            callback.onConfirmDialogDismissed(getTag(), mCookies);
        }
    }

    /**
     * Lookup order: target fragment, activity, then a no-op lambda if withNoParent was set, else
     * IllegalStateException. onCreateDialog does not run this lookup here, so a missing callback
     * appears at the first click.
     */
    protected OnConfirmCallback getOnClickCallback() {
        Timber.d("Config is %s", String.valueOf(mWithNoParent));
        if (getTargetFragment() instanceof OnConfirmCallback) {
            return (OnConfirmCallback) getTargetFragment();
        } else if (getActivity() instanceof OnConfirmCallback) {
            return (OnConfirmCallback) getActivity();
        } else if (mWithNoParent) {
            return (confirmed, tag, args) -> {
            };
        } else {
            throw new IllegalStateException("Neither target fragment and activity doesn't implement OnConfirmCallback!");
        }
    }

    private OnDismissCallback getOnDismissCallback() {
        if (getTargetFragment() instanceof OnDismissCallback) {
            return (OnDismissCallback) getTargetFragment();
        } else if (getActivity() instanceof OnDismissCallback) {
            return (OnDismissCallback) getActivity();
        } else {
            return null;
        }
    }

    /**
     * Every setter writes into the enclosing fragment's fields and mCookies. T lets a subclass
     * builder keep its own type through the unchecked (T) this casts.
     */
    public class Builder<T extends Builder> {

        /**
         * Defaults to the simple class name of the enclosing fragment, so each subclass gets its
         * own name as tag.
         */
        private String mDialogTag = NewBaseDialogFragment.this.getClass().getSimpleName();
        private Fragment mTargetFragment;
        private FragmentActivity mActivity;

        /**
         * Both constructors preset DefaultDialogStyle and OK/Cancel buttons, which later calls
         * override. The activity is taken from the target now, so the resource-id overloads need
         * it attached.
         */
        public Builder(@NonNull Fragment target) {
            this.mTargetFragment = Utils.checkNotNull(target);
            this.mActivity = mTargetFragment.getActivity();
            this.style(R.style.DefaultDialogStyle);
            this.okCancelButtons();
        }

        /**
         * mTargetFragment stays null, so showDialog uses the activity's fragment manager.
         */
        public Builder(@NonNull FragmentActivity activity) {
            this.mActivity = Utils.checkNotNull(activity);
            this.style(R.style.DefaultDialogStyle);
            this.okCancelButtons();
        }

        public T title(@NonNull String value) {
            mTitle = value;
            return (T) this;
        }

        public T title(@StringRes int value) {
            return title(mActivity.getString(value));
        }

        public T message(@NonNull String value) {
            mMessage = value;
            return (T) this;
        }

        public T message(@StringRes int value) {
            return message(mActivity.getString(value));
        }

        public T message(@StringRes int value, Object... arguments) {
            return message(mActivity.getString(value, arguments));
        }

        public T yesNoButtons() {
            return buttons(R.string.btn_yes, R.string.btn_no);
        }

        public T okCancelButtons() {
            return buttons(R.string.btn_ok, R.string.btn_cancel);
        }

        public T noButtons() {
            return buttons(0, 0);
        }

        public T cookie(@NonNull String key, String value) {
            mCookies.putString(key, value);
            return (T) this;
        }

        public T cookie(@NonNull String key, int value) {
            mCookies.putInt(key, value);
            return (T) this;
        }

        public T cookie(@NonNull String key, long value) {
            mCookies.putLong(key, value);
            return (T) this;
        }

        public T cookie(@NonNull String key, boolean value) {
            mCookies.putBoolean(key, value);
            return (T) this;
        }

        public T cookie(@NonNull String key, @NonNull Parcelable value) {
            mCookies.putParcelable(key, value);
            return (T) this;
        }

        public T cookie(@NonNull String key, @NonNull Serializable value) {
            mCookies.putSerializable(key, value);
            return (T) this;
        }

        public T cookie(@NonNull String key, @NonNull Bundle value) {
            mCookies.putBundle(key, value);
            return (T) this;
        }

        public T dialogTag(@NonNull String value) {
            this.mDialogTag = Utils.checkNotNull(value);
            return (T) this;
        }

        public T buttons(@StringRes int ok, @StringRes int no) {
            mOkText = ok;
            mNoText = no;
            return (T) this;
        }

        public T okButton(@StringRes int ok) {
            mOkText = ok;
            return (T) this;
        }

        public T notCancelable() {
            cancelable = false;
            return (T) this;
        }

        /**
         * Keeps the OK text on the positive button and drops the negative one by setting its id to
         * 0.
         */
        public T okOnlyButton() {
            buttons(R.string.btn_ok, 0);
            return (T) this;
        }

        public T style(@StyleRes int value) {
            mStyle = value;
            return (T) this;
        }

        public T iconId(@DrawableRes int value) {
            mIconId = value;
            return (T) this;
        }

        /**
         * Only lets a host without OnConfirmCallback get a no-op callback; unlike
         * BaseDialogFragment, showDialog still sets the target.
         */
        public T withNoParent() {
            mWithNoParent = true;
            return (T) this;
        }

        public void show() {
            showDialog(NewBaseDialogFragment.this);
        }

        /**
         * The target is set even when null, which clears any earlier target. The transaction uses
         * the target's fragment manager if there is one, else the activity's.
         * commitAllowingStateLoss does not throw after state has been saved.
         */
        protected void showDialog(@NonNull Fragment dialog) {
            dialog.setTargetFragment(mTargetFragment, 0);

            FragmentTransaction ft;
            if (mTargetFragment != null) {
                ft = mTargetFragment.getFragmentManager().beginTransaction();
            } else {
                ft = mActivity.getSupportFragmentManager().beginTransaction();
            }
            ft.add(dialog, mDialogTag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The callback when confirmation pattern has been dismissed
     */
    public interface OnDismissCallback {

        /**
         * Called when the dialog dismissed.
         *
         * @param tag     the tag of the dialog
         * @param cookies any parcelable that might be attached as cookies in the dialog showing.
         */
        void onConfirmDialogDismissed(@NonNull String tag, @NonNull Bundle cookies);
    }

    /**
     * The callback when confirmation pattern has been shown and the user clicks OK, CANCEL
     * or dismiss the dialog.
     */
    public interface OnConfirmCallback {

        /**
         * Called when the button pressed. If OK is pressed confirmed is true, otherwise false.
         *
         * @param confirmed true if Ok is pressed
         * @param tag       the tag of the dialog
         * @param cookies   any parcelable that might be attached as cookies in the dialog showing.
         */
        void onDialogConfirmed(boolean confirmed, @NonNull String tag, @NonNull Bundle cookies);

    }

}
