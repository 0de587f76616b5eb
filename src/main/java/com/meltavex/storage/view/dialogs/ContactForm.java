/*
 * An activity that shows a form for creating a new contact or editing an existing one, chosen by
 * the action code and contact passed in the launching intent's extras. onCreate reads those extras
 * into mAction and mContact before initView builds the toolbar, the save and cancel bar and the
 * form, so every later step depends on them. In edit mode the form is prefilled with one inflated
 * row per stored phone and address. Stored phone values and remarks carry surrounding quote marks,
 * which getSubString strips. On save, the name and email are validated, non-empty row values are
 * collected with quotes escaped, and a SaveContactTask is started before the activity finishes.
 */
package com.meltavex.storage.view.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.asynctasks.SaveContactTask;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.StorageBaseActivity;

import java.util.ArrayList;

public class ContactForm extends StorageBaseActivity {

	/**
	 * Extra key for the int action code, compared against RequestCode.ACTION_CREATE_CONTACT and
	 * RequestCode.EDIT_CONTACT throughout the form.
	 */
	public static final String ACTION = "action";

	/**
	 * Extra key for the parcelable ContactVO that edit mode prefills and later overwrites in
	 * place.
	 */
	public static final String CONTACT = "contact";

	/**
	 * Holds the int default 0 when the intent carries no extras.
	 */
	private int mAction;

	private ContactVO mContact;

	/**
	 * Holds the phone rows. save() reads every child by the ids EditUserPhoneNum and
	 * EditUserPhRemark, so each child must contain both.
	 */
	private ViewGroup mPhoneGroup;

	/**
	 * Holds the address rows. save() reads every child by the id EditUserAddress.
	 */
	private ViewGroup mAddressGroup;

	private EditText mName_et;

	private EditText mEmail_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_contact_create_dialog);

		Bundle args = getIntent().getExtras();
		// Without extras, mAction and mContact keep their defaults and initView still runs.
		if (args != null) {
			mAction = args.getInt(ACTION);
			mContact = args.getParcelable(CONTACT);
		}

		initView();
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard while the focused view can still supply a window token, before super
		// closes the activity.
		hideKeyBoard();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		hideKeyBoard();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow hides the keyboard and finishes, and the item is still passed to
		// super.
		if (item.getItemId() == android.R.id.home) {
			hideKeyBoard();
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		initToolBar();
		initBottomBar();
		initForm();
	}

	private void initToolBar() {
		// Any other action value leaves the toolbar without a title.
		if (mAction == RequestCode.ACTION_CREATE_CONTACT) {
			initToolbar(R.string.create_contact);
		} else if (mAction == RequestCode.EDIT_CONTACT) {
			initToolbar(R.string.edit_contact);
		}
	}

	/**
	 * Reuses the layout's share buttons as Save and Cancel. A layout that lacks either button
	 * simply skips it.
	 */
	protected void initBottomBar() {
		Button addNewShare = (Button) findViewById(R.id.add_new_share_button);
		if (addNewShare != null) {
			addNewShare.setText(R.string.btn_save);
			addNewShare.setOnClickListener(onSaveButtonClick);
			addNewShare.setVisibility(View.VISIBLE);
		}

		Button cancelShare = (Button) findViewById(R.id.remove_all_button);
		if (cancelShare != null) {
			cancelShare.setText(R.string.btn_cancel);
			cancelShare.setOnClickListener(onCancelButtonClick);
			cancelShare.setVisibility(View.VISIBLE);
		}
	}

	private void initForm() {
		mPhoneGroup = (ViewGroup) findViewById(R.id.phone_layout);
		mAddressGroup = (ViewGroup) findViewById(R.id.address_layout);
		ImageView iv_thumbnail = (ImageView) findViewById(R.id.icon);

		// The thumbnail is loaded using the contact's email as its key, with ic_contact as the
		// placeholder. This step reads mContact without a null check.
		if (mAction == RequestCode.EDIT_CONTACT) {
			ImageLoader imageLoader = ImageLoader.getInstance(this);
			imageLoader.DisplayImage(mContact.email, R.drawable.ic_contact, iv_thumbnail);
		}

		mName_et = (EditText) findViewById(R.id.name);
		mEmail_et = (EditText) findViewById(R.id.email);
		// The name field receives focus and the keyboard as soon as the form opens, in both modes.
		showKeyBoard(mName_et);

		// Create mode starts empty. Edit mode hides the email field because checkEmail takes the
		// email from mContact rather than from the field.
		if (mAction == RequestCode.ACTION_CREATE_CONTACT) {
			mName_et.setText("");
			mEmail_et.setText("");
		} else if (mContact != null) {
			mName_et.setText(mContact.name);
			mEmail_et.setVisibility(View.GONE);

			String[] phoneNums = mContact.phoneNum;
			int phonecount = phoneNums.length;
			int addresscount = mContact.address.length;
			View phoneView;
			EditText et_PhoneNumber;
			EditText et_PhRemark;
			ImageView ib_DecPhoneBtn;
			if (phonecount > 0) {
				// Phones are shown in order, and the first entry equal to the quoted null stops
				// the loop. For example, the stored entries "555", null and "777" (all in quote
				// marks) show only 555. Remarks are read at the same index, so phoneRemarks must
				// be at least as long as the phones shown.
				for (int i = 0; i < phonecount; i++) {
					/*add phone dyanmically*/
					if (!"\"null\"".equals(mContact.phoneNum[i])) {
						phoneView = getLayoutInflater().inflate(R.layout.layout_edit_contact_phone_layout, null);
						et_PhoneNumber = (EditText) phoneView.findViewById(R.id.EditUserPhoneNum);
						// The stored "555 " with its quote marks becomes 555.
						et_PhoneNumber.setText(getSubString(mContact.phoneNum[i]));
						et_PhRemark = (EditText) phoneView.findViewById(R.id.EditUserPhRemark);
						// getSubString gives null for a quoted null, for quoted '' or for a blank
						// body, and that case falls back to an empty remark.
						if (getSubString(mContact.phoneRemarks[i]) != null) {
							et_PhRemark.setText(getSubString(mContact.phoneRemarks[i]));
						} else {
							et_PhRemark.setText("");
						}
						ib_DecPhoneBtn = (ImageView) phoneView.findViewById(R.id.EditUserPhoneDecrease);
						final EditText finalPhoneNumET = et_PhoneNumber;
						final EditText finalPhRemarkET = et_PhRemark;
						final View finalView = phoneView;
						// The remove icon clears the fields and hides the row instead of detaching
						// it. save() still walks hidden rows but drops them because their number
						// is empty.
						ib_DecPhoneBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finalPhoneNumET.setText("");
								finalPhRemarkET.setText("");
								finalView.setVisibility(View.GONE);
							}
						});
						mPhoneGroup.addView(phoneView);
					} else {
						break;
					}

				}
			}
			View addressView;
			ImageView ib_DecAddressBtn;
			EditText et_TextAddress;
			if (addresscount > 0) {
				// Addresses are stored without quote marks. They are compared with a bare "null"
				// and shown as they are, and the first "null" ends the loop.
				for (int i = 0; i < addresscount; i++) {
					if (!"null".equals(mContact.address[i])) {
						addressView = getLayoutInflater().inflate(R.layout.layout_edit_contact_address_layout, null);
						mAddressGroup.addView(addressView);
						et_TextAddress = (EditText) addressView.findViewById(R.id.EditUserAddress);
						et_TextAddress.setText(mContact.address[i]);
						ib_DecAddressBtn = (ImageView) addressView.findViewById(R.id.EditUserAddressDecrease);
						final EditText finalET = et_TextAddress;
						final View finalAddressView = addressView;
						ib_DecAddressBtn.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finalET.setText("");
								finalAddressView.setVisibility(View.GONE);
							}
						});
					} else {
						break;
					}

				}
			}
		}
		// The add links are wired in both modes, including when mContact is null in edit mode.
		initLinks();
	}

	private void initLinks() {
		TextView addPhone = (TextView) findViewById(R.id.add_phone);
		addPhone.setOnClickListener(onPhoneAdd);
		TextView addAddress = (TextView) findViewById(R.id.add_address);
		addAddress.setOnClickListener(onAddressAdd);
	}

	protected void showKeyBoard(EditText editText) {
		// Makes the field focusable and focused, then forces the soft keyboard through both
		// showSoftInput and toggleSoftInput.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// If nothing has focus there is no window token, and the keyboard is left as it is.
		View focusedView = getCurrentFocus();
		if (focusedView != null) {
			IBinder windowToken = focusedView.getWindowToken();
			imm.hideSoftInputFromWindow(windowToken, 0);
		}

	}

	/**
	 * Returns the text between the first and last characters, trimmed. For example, " 42 " with
	 * surrounding quote marks becomes 42. Returns null for a quoted null, a quoted '' pair, or a
	 * blank result. The input needs at least two characters for the substring to work.
	 */
	private String getSubString(String s) {
		if ("\"null\"".equals(s)) {
			return null;
		}
		if ("\"''\"".equals(s)) {
			return null;
		}
		String sub = s.substring(1, s.length() - 1).trim();
		if (sub == null || sub.length() == 0) {
			sub = null;
		}
		return sub;
	}

	/**
	 * If the name or email is rejected, the helper has already shown a toast, so this returns and
	 * the form stays open for correction.
	 */
	private void save() {
		String name = checkContactName();
		if (null == name) {
			return;
		}

		String email = checkEmail();
		if (null == email) {
			return;
		}

		ArrayList<String> phoneNUmList = new ArrayList<String>();
		ArrayList<String> phoneRemarkList = new ArrayList<String>();
		ArrayList<String> addressList = new ArrayList<String>();

		String phonenumvalues;
		String remarkvalues;
		ViewGroup viewGroup;
		EditText editText;
		// Rows hidden by their remove icon are still children here. Their cleared number makes the
		// check below skip them.
		for (int i = 0; i < mPhoneGroup.getChildCount(); i++) {
			viewGroup = (ViewGroup) mPhoneGroup.getChildAt(i);
			EditText phNum = (EditText) viewGroup.findViewById(R.id.EditUserPhoneNum);
			EditText phRemark = (EditText) viewGroup.findViewById(R.id.EditUserPhRemark);
			phonenumvalues = phNum.getText().toString().trim();
			remarkvalues = phRemark.getText().toString().trim();
			if (remarkvalues == null || remarkvalues.length() == 0) {
				remarkvalues = "";
			}
			// A number and its remark are added together, so phoneNum and phoneRemarks stay the
			// same length and aligned by index, as the display loops expect.
			if (phonenumvalues != null && phonenumvalues.length() > 0) {
				phoneNUmList.add(phonenumvalues);
				phoneRemarkList.add(remarkvalues);
			}
		}
		String addressvalues;
		for (int i = 0; i < mAddressGroup.getChildCount(); i++) {
			editText = (EditText) mAddressGroup.getChildAt(i).findViewById(R.id.EditUserAddress);
			addressvalues = editText.getText().toString().trim();
			if (addressvalues != null && addressvalues.length() > 0) {
				addressList.add(addressvalues);
			}
		}

		// Create builds a new ContactVO. Edit writes the new values into the passed mContact
		// itself.
		if (mAction == RequestCode.ACTION_CREATE_CONTACT) {
			ContactVO contactVO = new ContactVO();
			contactVO.email = email;
			contactVO.name = name;
			contactVO.phoneNum = listToArray(phoneNUmList);
			contactVO.phoneRemarks = listToArray(phoneRemarkList);
			contactVO.address = listToArray(addressList);

			SaveContactTask saveContactTask = new SaveContactTask(ContactForm.this, contactVO, mAction);
			saveContactTask.execute();
		} else if (mAction == RequestCode.EDIT_CONTACT) {
			if (null != mContact) {
				mContact.email = email;
				mContact.name = name;
				mContact.phoneNum = listToArray(phoneNUmList);
				mContact.phoneRemarks = listToArray(phoneRemarkList);
				mContact.address = listToArray(addressList);

				SaveContactTask saveContactTask = new SaveContactTask(ContactForm.this, mContact, mAction);
				saveContactTask.execute();
			}
		}

		// Finishes right after starting the task without waiting for its result. It also finishes
		// when the action matched neither branch.
		ContactForm.this.finish();
	}

	/**
	 * Copies the list into an array, escaping each double quote with a backslash, so a"b becomes
	 * a\"b.
	 */
	private String[] listToArray(ArrayList<String> list) {
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i);
			if (item.contains("\"")) {
				item = item.replace("\"", "\\\"");
			}
			array[i] = item;
		}
		return array;
	}

	private String checkContactName() {
		String contactName = mName_et.getText().toString().trim();
		// A name that is empty after trimming is rejected with a toast and null.
		if (contactName.length() == 0) {
			ToastHelper.show(R.string.notification_name_lastname_error);
			return null;
		}
		return contactName;
	}

	/**
	 * Takes the email from the field in create mode, from mContact in edit mode, or as "" for
	 * other actions, which the empty check then rejects. Next it checks for duplicates, then the
	 * format through OpusHelper.checkCorrectEmail. Returns null after showing a toast on any
	 * failure.
	 */
	private String checkEmail() {
		String email;
		if (mAction == RequestCode.ACTION_CREATE_CONTACT) {
			email = mEmail_et.getText().toString().trim();
		} else if (mAction == RequestCode.EDIT_CONTACT) {
			email = mContact.email;
		} else {
			email = "";
		}

		if (email.length() == 0) {
			ToastHelper.show(R.string.notification_email_empty);
			return null;
		}

		// The duplicate scan is skipped only when the email equals the contact's current one, so
		// an edit that keeps its email does not match itself. For example, creating a contact with
		// an email already held by an entry in controller.getContacts() shows the already-exists
		// toast.
		if (null == mContact || null == mContact.email || mContact != null && mContact.email != null && !mContact.email.equals(email)) {
			for (ContactVO item : controller.getContacts()) {
				if (item.email != null && item.email.equals(email)) {
					String string = String.format(getString(R.string.notification_email_already_exist), email);
					ToastHelper.show(string);
					return null;
				}
			}
		}

		if (OpusHelper.checkCorrectEmail(email)) {
			return email;
		} else {
			ToastHelper.show(R.string.notification_email_invalid_format);
			return null;
		}

	}

	/**
	 * Appends an empty phone row and moves focus to its number field. Its remove icon clears and
	 * hides the row just as prefilled rows do.
	 */
	private View.OnClickListener onPhoneAdd = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final View phoneView = getLayoutInflater().inflate(R.layout.layout_edit_contact_phone_layout, null);
			mPhoneGroup.addView(phoneView);

			final EditText phoneNumET = (EditText) phoneView.findViewById(R.id.EditUserPhoneNum);
			phoneNumET.setFocusableInTouchMode(true);
			phoneNumET.setFocusable(true);
			phoneNumET.requestFocus();
			final EditText phoneRemarkET = (EditText) phoneView.findViewById(R.id.EditUserPhRemark);
			ImageView decPhoneBtn = (ImageView) phoneView.findViewById(R.id.EditUserPhoneDecrease);
			decPhoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneNumET.setText("");
					phoneRemarkET.setText("");
					phoneView.setVisibility(View.GONE);
				}
			});

		}
	};

	/**
	 * Appends an empty address row and focuses it. Removing it clears the text and hides the row,
	 * so save() skips it.
	 */
	private View.OnClickListener onAddressAdd = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final View addressView = getLayoutInflater().inflate(R.layout.layout_edit_contact_address_layout, null);
			mAddressGroup.addView(addressView);
			final EditText addressET = (EditText) addressView.findViewById(R.id.EditUserAddress);
			addressET.setFocusableInTouchMode(true);
			addressET.setFocusable(true);
			addressET.requestFocus();
			ImageView decAddressBtn = (ImageView) addressView.findViewById(R.id.EditUserAddressDecrease);
			decAddressBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addressET.setText("");
					addressView.setVisibility(View.GONE);
				}
			});

		}
	};

	private View.OnClickListener onSaveButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the keyboard before saving, because save() may finish the activity.
			hideKeyBoard();
			AnalyticsHelper.logEvent("Save", "My Shares - Create New Contact");
			save();
		}
	};

	protected View.OnClickListener onCancelButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Closes the form without saving anything typed.
			hideKeyBoard();
			AnalyticsHelper.logEvent("Cancel", "My Shares - Create New Contact");
			ContactForm.this.finish();
		}
	};
}
