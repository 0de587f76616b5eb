/*
 * Edits or previews the custom message attached to a share, depending on the action id in the
 * arguments. initViewByAction fills in the contact name, email and message from the arguments and
 * shows either the editable field or the read-only preview. Three helpers pick the title and
 * button labels for each action. The positive button passes the trimmed message to onOK, wrapped
 * in an AssignedUserVO with the email when the "is assigning folder" flag is set.
 */
package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.model.vo.AssignedUserVO;

public class CustomSharedMessageDialogFragement extends MeltaVexDialogFragement {
	
	public static String ACTION = "action";
	public static String NAME = "name";
	public static String EMAIL = "email";
	public static String MESSAGE = "message";
	
	private EditText etMessage;
	private TextView tvMessage;
	private Activity activity;
	/**
	 * Set from the "is assigning folder" argument; it decides whether onOK receives an
	 * AssignedUserVO or a plain string.
	 */
	private boolean isFromAssignFolder = false;
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		mAction = getArguments().getInt(ACTION);
		activity = getActivity();
		
		final View view = mInflater.inflate(R.layout.opusstorage_shared_message_edit, null);
		// Must run before either button can fire, because it assigns etMessage and
		// isFromAssignFolder, which the handlers read.
		initViewByAction(view, mAction);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(getTitleByAction(mAction))
		.setView(view)
		.setPositiveButton(getPositiveButtonLabelByAction(mAction), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideKeyBoard(view);
				String newMessage = etMessage.getText().toString().trim();
				
				// The email comes from the arguments, not from the view, so it is the same address
				// shown in parentheses in the dialog.
				if (isFromAssignFolder){
					AssignedUserVO vo = new AssignedUserVO();
					vo.msg = newMessage;
					vo.email = getArguments().getString(EMAIL);
					
					onOK(CustomSharedMessageDialogFragement.this, mAction, vo);
				}else{
					onOK(CustomSharedMessageDialogFragement.this, mAction, newMessage);
				}
			}
		})
		.setNegativeButton(getNegativeButtonLabel(mAction), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hideKeyBoard(view);
				dialog.dismiss();
			}
		});
		
		return builder.show();
	}
	
	private void initViewByAction(View view, int action){
		
		TextView contact_tv = (TextView) view.findViewById(R.id.opusstorage_shared_message_contact);
		TextView email_tv = (TextView) view.findViewById(R.id.opusstorage_shared_message_email);
		tvMessage = (TextView) view.findViewById(R.id.opusstorage_shared_message_preview);
		etMessage = (EditText) view.findViewById(R.id.opusstorage_shared_message_message);
		
		isFromAssignFolder = getArguments().getBoolean("is assigning folder", false);
		
		contact_tv.setText(getArguments().getString(NAME));
		email_tv.setText("("+getArguments().getString(EMAIL)+")");
		// The editable field and the preview get the same text, and only one of them is visible.
		// In preview mode the positive button still reports the hidden field's text, which is the
		// original message trimmed.
		etMessage.setText(getArguments().getString(MESSAGE));
		showKeyBoard(etMessage);
		tvMessage.setText(getArguments().getString(MESSAGE));
		
		if (action == R.id.action_shared_add_custom_message || action == R.id.action_shared_edit_custom_message){
			etMessage.setVisibility(View.VISIBLE);
			tvMessage.setVisibility(View.GONE);
		}else{
			etMessage.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null for any action other than the three handled, which leaves the dialog without a
	 * title.
	 */
	private String getTitleByAction(int action){
		String string = null;
		switch (action) {
		case R.id.action_shared_add_custom_message:
			string = activity.getString(R.string.add_custom_message);
			break;
		case R.id.action_shared_edit_custom_message:
			string = activity.getString(R.string.edit_custom_message);
			break;
		case R.id.action_shared_preview_custom_message:
			string = activity.getString(R.string.preview_custom_message);
			break;
		}
		
		return string;
	}
	
	private String getPositiveButtonLabelByAction(int action){
		String string = null;
		switch (action) {
		case R.id.action_shared_add_custom_message:
		case R.id.action_shared_edit_custom_message:
			string = activity.getString(R.string.btn_save);
			break;
		case R.id.action_shared_preview_custom_message:
			string = activity.getString(R.string.btn_close);
			break;
		}
		
		return string;
	}
	
	/**
	 * Only the add and edit actions get a cancel label. For preview this returns null, and
	 * AlertDialog hides a button with empty text, so preview shows only the close button.
	 */
	private String getNegativeButtonLabel(int action){
		String string = null;
		switch (action) {
		case R.id.action_shared_add_custom_message:
		case R.id.action_shared_edit_custom_message:
			string = activity.getString(R.string.btn_cancel);
			break;
		}
		
		return string;
	}
	
}
