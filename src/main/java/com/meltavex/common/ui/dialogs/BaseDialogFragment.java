/*
 * Shows a confirmation AlertDialog described by a parcelable Config and reports the user's choice
 * to a host. The nested Builder fills a Config and a cookies Bundle and puts both into the
 * fragment's arguments. It then adds the fragment through a fragment transaction. onCreate reads
 * the arguments back, which also restores them after recreation, and onCreateDialog builds the
 * dialog from the Config. Clicks go to an OnConfirmCallback and dismissal to an optional
 * OnDismissCallback, each looked up on the target fragment first and the activity second, with the
 * cookies Bundle passed along.
 */
package com.meltavex.common.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.view.View;
import android.widget.TextView;

import com.meltavex.common.R;

import timber.log.Timber;

public class BaseDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Argument key under which Builder.show stores the Config that onCreate reads back.
	 */
	public static final String ARGS_CONFIG = "args.config";

	/**
	 * Argument key for the cookies Bundle, which is handed to both callbacks as it was built.
	 */
	public static final String ARGS_COOKIES = "args.cookies";

	protected Config config;

	protected Bundle cookies;

	/**
	 * Set by showLoading and read by hideLoading; null until the first showLoading call.
	 */
	ProgressDialog mProgressDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments survive fragment recreation, so reading them here restores config and cookies
		// without onSaveInstanceState. Without arguments both stay null, and onCreateDialog needs
		// config, so the fragment must be shown through Builder.show or given equal arguments.
		final Bundle arguments = getArguments();
		if (arguments != null) {
			this.config = arguments.getParcelable(ARGS_CONFIG);
			this.cookies = arguments.getBundle(ARGS_COOKIES);
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Called only for its check. With no callback on the target fragment or activity and
		// withNoParent off, it throws IllegalStateException here, before any dialog is built,
		// rather than at the first click.
		getOnClickCallback();

		setCancelable(config.cancelable);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), config.style);
		if (!TextUtils.isEmpty(config.getMessage())) {
			SpannableString s = new SpannableString(config.message);
			// Links are turned into spans only up to API 25 (N_MR1); on later versions the message
			// is used as it stands.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
				Linkify.addLinks(s, Linkify.ALL);
			}

			builder.setMessage(s);
		}

		builder.setTitle(config.title);
		// Only positive ids count, so the default 0 leaves the dialog without an icon.
		if (config.iconId > 0) {
			builder.setIcon(config.iconId);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				builder.setIconAttribute(config.iconId);
			} else {
				builder.setIcon(config.iconId);
			}
		}

		// Subclass hook run before the buttons are set; its boolean result is ignored.
		doCustomViewSetup(builder);

		// A text id of 0 means no button. noButtons() gives a dialog with neither button and
		// okOnlyButton() one with only the positive button. Both buttons report to onClick on this
		// fragment.
		if (config.hasOkButton()) {
			builder.setPositiveButton(config.getOkText(), this);
		}
		if (config.hasNoButton()) {
			builder.setNegativeButton(config.getNoText(), this);
		}
		AlertDialog dialog = builder.create();
		// The message TextView exists only once the dialog is shown, so the movement method that
		// makes link spans clickable is attached in the show listener.
		dialog.setOnShowListener(dialogInterface -> {
			TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
			if (messageTextView != null)
				messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
		});

		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs after super.onStart(), which shows the dialog, so a subclass's setupValidation can
		// already reach the buttons, for example through setPositiveButtonEnabled.
		setupValidation();
	}

	protected void setupValidation() {

	}

	@Override
	public void onClick(DialogInterface dialog, int btnPressed) {
		// Only BUTTON_POSITIVE counts as confirmed; the negative button reports false. AlertDialog
		// dismisses itself after the click, so onDismiss and its callback follow this call.
		getOnClickCallback().onDialogConfirmed(btnPressed == AlertDialog.BUTTON_POSITIVE, getTag(), cookies);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The dismiss callback is optional: when neither host implements OnDismissCallback nothing
		// is reported, unlike the click path, which throws.
		super.onDismiss(dialog);

		final OnDismissCallback callback = getOnDismissCallback();
		if (callback != null) {
			callback.onConfirmDialogDismissed(getTag(), cookies);
		}
	}

	/**
	 * Lets subclasses report a confirmation from their own controls, with the same callback lookup
	 * and cookies as a positive click. doConfirmCancel does the same with false.
	 */
	protected void doConfirmOk() {
		getOnClickCallback().onDialogConfirmed(true, getTag(), cookies);
	}

	protected void doConfirmCancel() {
		getOnClickCallback().onDialogConfirmed(false, getTag(), cookies);
	}

	/**
	 * Resolves the callback in a fixed order: target fragment, then activity, then a no-op lambda
	 * when withNoParent is set, else IllegalStateException. For example, a target fragment without
	 * the interface inside an activity that has it sends results to the activity. The lookup runs
	 * on each call, so it follows the current host after recreation.
	 */
	protected OnConfirmCallback getOnClickCallback() {
		Timber.d("Config is %s", String.valueOf(config.isWithNoParent()));
		if (getTargetFragment() instanceof OnConfirmCallback) {
			return (OnConfirmCallback) getTargetFragment();
		} else if (getActivity() instanceof OnConfirmCallback) {
			return (OnConfirmCallback) getActivity();
		} else if (config.isWithNoParent()) {
			return (confirmed, tag, args) -> {
			};
		} else {
			throw new IllegalStateException("Neither target fragment and activity doesn't implement OnConfirmCallback!");
		}
	}

	/**
	 * Same order as getOnClickCallback but without the fallback; returns null when neither host
	 * implements OnDismissCallback.
	 */
	private OnDismissCallback getOnDismissCallback() {
		if (getTargetFragment() instanceof OnDismissCallback) {
			return (OnDismissCallback) getTargetFragment();
		} else if (getActivity() instanceof OnDismissCallback) {
			return (OnDismissCallback) getActivity();
		} else {
			return null;
		}
	}

	protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
		return false;
	}

	/**
	 * Throws a NullPointerException with no message on null and otherwise returns its input, so it
	 * can guard an assignment inline.
	 */
	protected static <T> T checkNotNull(T obj) {
		if (obj == null)
			throw new NullPointerException();
		return obj;
	}

	/**
	 * getButton returns null before the dialog is shown or when no positive button was configured,
	 * and the call then does nothing.
	 */
	public void setPositiveButtonEnabled(boolean enabled) {
		final View button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}

	public void showLoading(final
	                        @StringRes
		                        int stringRes) {
		// Indeterminate, cancelable progress dialog over the activity. Each call replaces
		// mProgressDialog, so hideLoading dismisses only the most recent one.
		mProgressDialog = ProgressDialog.show(getActivity(), null, getString(stringRes), true, true);
	}

	public void hideLoading() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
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
		void onDialogConfirmed(boolean confirmed, String tag, Bundle cookies);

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
		void onConfirmDialogDismissed(String tag, Bundle cookies);
	}


	/**
	 * Dialog settings carried in the fragment arguments as a Parcelable. Each field takes part in
	 * equals, hashCode, toString and parceling, so a new field must be added to all of them and
	 * written and read at the same position.
	 */
	public static final class Config implements Parcelable {
		public static Creator<Config> CREATOR = new Creator<Config>() {
			@Override
			public Config createFromParcel(Parcel source) {
				return new Config(source);
			}

			@Override
			public Config[] newArray(int size) {
				return new Config[size];
			}
		};

		private String title;
		private String message;

		/**
		 * String resource ids of the buttons; 0 leaves that button out (see hasOkButton and
		 * hasNoButton).
		 */
		@StringRes
		private int okText;
		@StringRes
		private int noText;
		private boolean cancelable = true;
		private int style = 0;
		private int iconId = 0;
		private boolean withNoParent = false;

		@Override
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Config)) return false;
			final Config other = (Config) o;
			final Object this$title = this.getTitle();
			final Object other$title = other.getTitle();
			if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
			final Object this$message = this.getMessage();
			final Object other$message = other.getMessage();
			if (this$message == null ? other$message != null : !this$message.equals(other$message))
				return false;
			if (this.getOkText() != other.getOkText()) return false;
			if (this.getNoText() != other.getNoText()) return false;
			if (this.isCancelable() != other.isCancelable()) return false;
			if (this.getStyle() != other.getStyle()) return false;
			if (this.getIconId() != other.getIconId()) return false;
			if (this.isWithNoParent() != other.isWithNoParent()) return false;
			return true;
		}

		/**
		 * Mixes the same eight fields with multiplier 59. A null string adds 43, and a boolean
		 * adds 79 for true or 97 for false. Products may overflow and wrap, which still keeps the
		 * result consistent with equals.
		 */
		@Override
		public int hashCode() {
			final int PRIME = 59;
			int result = 1;
			final Object $title = this.getTitle();
			result = result * PRIME + ($title == null ? 43 : $title.hashCode());
			final Object $message = this.getMessage();
			result = result * PRIME + ($message == null ? 43 : $message.hashCode());
			result = result * PRIME + this.getOkText();
			result = result * PRIME + this.getNoText();
			result = result * PRIME + (this.isCancelable() ? 79 : 97);
			result = result * PRIME + this.getStyle();
			result = result * PRIME + this.getIconId();
			result = result * PRIME + (this.isWithNoParent() ? 79 : 97);
			return result;
		}

		public void setIconId(int iconId) {
			this.iconId = iconId;
		}

		public void setWithNoParent(boolean withNoParent) {
			this.withNoParent = withNoParent;
		}

		@Override
		public String toString() {
			return "BaseDialogFragment.Config(title=" + this.getTitle() + ", message=" + this.getMessage() + ", okText=" + this.getOkText() + ", noText=" + this.getNoText() + ", cancelable=" + this.isCancelable() + ", style=" + this.getStyle() + ", iconId=" + this.getIconId() + ", withNoParent=" + this.isWithNoParent() + ")";
		}

		public String getTitle() {
			return this.title;
		}

		public String getMessage() {
			return this.message;
		}

		public int getOkText() {
			return this.okText;
		}

		public int getNoText() {
			return this.noText;
		}


		public Config() {
		}

		/**
		 * Reads in exactly the order writeToParcel writes, with booleans stored as ints 1 or 0.
		 * Changing one order without the other mixes up the fields.
		 */
		private Config(Parcel src) {
			this.title = src.readString();
			this.message = src.readString();
			this.okText = src.readInt();
			this.noText = src.readInt();
			this.cancelable = (src.readInt() != 0);
			this.style = src.readInt();
			this.iconId = src.readInt();
			this.withNoParent = (src.readInt() != 0);
		}

		public boolean isCancelable() {
			return this.cancelable;
		}

		public int getStyle() {
			return this.style;
		}

		public int getIconId() {
			return this.iconId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setOkText(int okText) {
			this.okText = okText;
		}

		public void setNoText(int noText) {
			this.noText = noText;
		}

		public void setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
		}

		public void setStyle(int style) {
			this.style = style;
		}

		public boolean hasOkButton() {
			return okText != 0;
		}

		public boolean hasNoButton() {
			return noText != 0;
		}

		public boolean isWithNoParent() {
			return withNoParent;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.title);
			dest.writeString(this.message);
			dest.writeInt(this.okText);
			dest.writeInt(this.noText);
			dest.writeInt(this.cancelable ? 1 : 0);
			dest.writeInt(this.style);
			dest.writeInt(this.iconId);
			dest.writeInt(this.withNoParent ? 1 : 0);
		}
	}

	/**
	 * Collects settings and cookies before the fragment exists and passes them as arguments in
	 * show. Built from a Fragment, it targets that fragment and uses its fragment manager. Built
	 * from a FragmentActivity, it uses the activity's manager and has no target.
	 */
	public static class Builder {

		private static final String DEFAULT_DIALOG_TAG = "BaseDialog";

		private final Config config = new Config();
		private final Bundle cookies = new Bundle();
		private final FragmentActivity activity;
		private final Fragment targetFragment;
		private String dialogTag = DEFAULT_DIALOG_TAG;

		/**
		 * Both constructors preset DefaultDialogStyle and OK/Cancel buttons, which later calls may
		 * override. The activity is read from the target now, so the resource-id overloads of
		 * title and message need the target attached.
		 */
		public Builder(Fragment target) {
			this.targetFragment = checkNotNull(target);
			this.activity = target.getActivity();
			this.style(R.style.DefaultDialogStyle);
			this.okCancelButtons();
		}

		public Builder(FragmentActivity activity) {
			this.targetFragment = null;
			this.activity = checkNotNull(activity);
			this.style(R.style.DefaultDialogStyle);
			this.okCancelButtons();
		}

		public Builder title(String value) {
			config.title = value;
			return this;
		}

		public Builder title(@StringRes int value) {
			return title(activity.getString(value));
		}

		public Builder message(String value) {
			config.message = value;
			return this;
		}

		public Builder message(@StringRes int value) {
			return message(activity.getString(value));
		}

		public Builder message(@StringRes int value, Object... arguments) {
			return message(activity.getString(value, arguments));
		}

		public Builder yesNoButtons() {
			return buttons(R.string.btn_yes, R.string.btn_no);
		}

		public Builder okCancelButtons() {
			return buttons(R.string.btn_ok, R.string.btn_cancel);
		}

		public Builder cancelHideButtons() {
			return buttons(R.string.btn_hide, R.string.btn_cancel);
		}

		public Builder noButtons() {
			return buttons(0, 0);
		}

		/**
		 * Equal keys overwrite each other, as in any Bundle; the whole Bundle goes to both
		 * callbacks.
		 */
		public Builder cookie(String key, String value) {
			cookies.putString(key, value);
			return this;
		}

		public Builder cookie(String key, int value) {
			cookies.putInt(key, value);
			return this;
		}

		public Builder cookie(String key, long value) {
			cookies.putLong(key, value);
			return this;
		}

		public Builder cookie(String key, boolean value) {
			cookies.putBoolean(key, value);
			return this;
		}

		public Builder cookie(String key, Parcelable value) {
			cookies.putParcelable(key, value);
			return this;
		}

		public Builder cookie(String key, Bundle value) {
			cookies.putBundle(key, value);
			return this;
		}

		/**
		 * The tag goes to the transaction, so callbacks receive it through getTag() and can tell
		 * dialogs from one host apart.
		 */
		public Builder dialogTag(String value) {
			this.dialogTag = checkNotNull(value);
			return this;
		}

		public Builder buttons(@StringRes int ok, @StringRes int no) {
			config.okText = ok;
			config.noText = no;
			return this;
		}

		public Builder okButton(@StringRes int ok) {
			config.okText = ok;
			return this;
		}

		public Builder notCancelable() {
			config.cancelable = false;
			return this;
		}

		public Builder okOnlyButton() {
			buttons(R.string.btn_ok, 0);
			return this;
		}

		public Builder style(@StyleRes int value) {
			config.style = value;
			return this;
		}

		public Builder iconId(@StyleRes int value) {
			config.iconId = value;
			return this;
		}

		/**
		 * Makes show leave the target unset and lets a host without OnConfirmCallback get a no-op
		 * callback instead of an exception.
		 */
		public Builder withNoParent() {
			config.withNoParent = true;
			return this;
		}

		public void show() {
			show(new BaseDialogFragment());
		}

		/**
		 * Overload for subclasses. Any BaseDialogFragment instance receives this Builder's config
		 * and cookies as arguments, set before the add so that onCreate finds them.
		 */
		public void show(BaseDialogFragment fragment) {
			Bundle args = new Bundle();
			args.putParcelable(ARGS_CONFIG, config);
			args.putBundle(ARGS_COOKIES, cookies);
			fragment.setArguments(args);
			if (!config.isWithNoParent()) {
				fragment.setTargetFragment(targetFragment, 0);
			}

			FragmentTransaction ft;
			if (targetFragment == null) {
				ft = activity.getSupportFragmentManager().beginTransaction();
			} else {
				ft = targetFragment.getFragmentManager().beginTransaction();
			}
			ft.add(fragment, dialogTag);
			// commitAllowingStateLoss does not throw when the host's state has already been saved,
			// but the added dialog may then not be restored.
			ft.commitAllowingStateLoss();
		}
	}
}
