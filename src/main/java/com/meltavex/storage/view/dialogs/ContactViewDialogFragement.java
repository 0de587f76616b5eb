/*
 * A read-only dialog that displays a contact passed in its arguments: the name, an email that
 * opens a mail chooser when tapped, a thumbnail loaded by email, and one row per stored phone and
 * address. The edit icon opens the contact edit form through DialogBuilder and dismisses this
 * dialog. When a permission result for request code 3 is granted, the number held in
 * mSelectedPhoneNumber is dialed.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.meltavex.storage.R;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.model.vo.ContactVO;

public class ContactViewDialogFragement extends MeltaVexDialogFragement {
	public static final String CONTACT_INFO = "contactInfo";
	private ViewGroup phoneGroup;
	private ViewGroup addressGroup;
	private TextView tvName;
	private TextView emailLink;
	private ImageView thumbnail;
	private ContactVO contactVO;
	/**
	 * The number that onRequestPermissionsResult dials once request code 3 is granted.
	 */
	private String mSelectedPhoneNumber;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mAction = getArguments().getInt("action");
		contactVO = getArguments().getParcelable(CONTACT_INFO);
		View dialogLayout = mInflater.inflate(R.layout.layout_view_contact, null);
		initView(dialogLayout);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayout);
		return builder.show();
	}

	private void initView(View dialogLayout) {
		tvName = (TextView) dialogLayout.findViewById(R.id.tv_view_contact_name);
		emailLink = (TextView) dialogLayout.findViewById(R.id.tv_view_contact_email);
		thumbnail = (ImageView) dialogLayout.findViewById(R.id.iv_contact_form_thumbnail);
		phoneGroup = (ViewGroup) dialogLayout.findViewById(R.id.ViewUserPhoneLayout);
		addressGroup = (ViewGroup) dialogLayout.findViewById(R.id.ViewUserAddressLayout);
		ImageView edit = (ImageView) dialogLayout.findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the edit form with EDIT_CONTACT and this contact before dismissing the
				// view dialog.
				DialogBuilder.showContactEditDialog(mActivity, RequestCode.EDIT_CONTACT, contactVO);
				dismiss();
			}
		});
		// With no contact, only the edit icon is wired and the fields stay empty.
		if (contactVO != null) {
			tvName.setText(contactVO.name);
			emailLink.setText(contactVO.email);
			emailLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds a mailto URI from the stored email and lets the user pick the mail
					// app through a chooser.
					Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
									  "mailto", contactVO.email, null));
					startActivity(Intent.createChooser(Email, "Send email..."));
				}
			});
			ImageLoader imageLoader = ImageLoader.getInstance(getContext());
			imageLoader.DisplayImage(contactVO.email, R.drawable.ic_user_thumbnail, thumbnail);

			addPhoneViewIfNeed();
			addAddressViewIfNeed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Calls only when the first permission in the result was granted.
		if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callPhone(mSelectedPhoneNumber);
		}
	}

	private void addPhoneViewIfNeed() {
		if (contactVO.phoneNum != null && contactVO.phoneNum.length > 0) {
			// Follows the same stored format as the edit form: values carry quote marks and the
			// first quoted null ends the list. Each remark is read at the same index as its
			// number.
			for (int i = 0; i < contactVO.phoneNum.length; i++) {
				/*add phone dyanmically*/
				if (!"\"null\"".equals(contactVO.phoneNum[i])) {
					final View phoneView = mInflater.inflate(R.layout.layout_view_contact_phone_layout, null);
					phoneGroup.addView(phoneView);

					final TextView tvHome = (TextView) phoneView.findViewById(R.id.view_contact_phone_remark);

					TextView tvPhoneNumber = (TextView) phoneView.findViewById(R.id.phone_number);

					final String phoneNumber = getSubString(contactVO.phoneNum[i]);
					tvPhoneNumber.setText(phoneNumber);

					String remark = getSubString(contactVO.phoneRemarks[i]);

					// A missing remark, or one equal to the edit_phone_descrption string, shows
					// the generic phone label. Any other remark is formatted into the remark
					// title.
					if (remark != null && !remark.equals(getString(R.string.edit_phone_descrption))) {
						tvHome.setText(String.format(getString(R.string.view_phone_remark_title), remark));
					} else {
						tvHome.setText(getString(R.string.phone_contact_form));
					}

				} else {
					break;
				}
			}
		}
	}

	private void callPhone(String phoneNumber) {
		// ACTION_CALL dials directly instead of opening the dialer, which is why it is tied to the
		// permission result above.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	private void addAddressViewIfNeed() {
		if (contactVO.address != null && contactVO.address.length > 0) {

			for (int i = 0; i < contactVO.address.length; i++) {
				// Addresses have no quote marks and are shown as stored. The first bare "null"
				// ends the list.
				if (!"null".equals(contactVO.address[i])) {
					final View addressView = mInflater.inflate(R.layout.layout_view_contact_address_layout, null);
					TextView et_TextAddress = (TextView) addressView.findViewById(R.id.ViewUserAddress);
					et_TextAddress.setText(contactVO.address[i]);
					addressGroup.addView(addressView);
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Unlike the edit form's version, this one has no quoted-null or quoted '' cases. It strips
	 * the first and last characters and trims, so "555" with quote marks becomes 555, and a blank
	 * result becomes null.
	 */
	private String getSubString(String s) {
		String sub = s.substring(1, s.length() - 1).trim();
		if (sub == null || sub.length() == 0) {
			sub = null;
		}
		return sub;
	}

}
