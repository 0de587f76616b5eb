/*
 * Lets the user type comma-separated email addresses, with contact suggestions, and sends them as
 * invitations. onCreateDialog builds the input and starts ContactsAutocompleteTask, whose listener
 * attaches the suggestions when it finishes. send splits and validates the text, check and addUser
 * fill inviteUsers, and the list is turned into a nested-array string for OpusAsyncTask.
 */
package com.meltavex.storage.view.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.ContactsAutocompleteTask;
import com.meltavex.storage.asynctasks.OpusAsyncTask;
import com.meltavex.storage.helpers.DownloadHelper;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.view.adapters.ItemAutocompleteAdapter;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.InviteUser;

import java.util.ArrayList;

public class EmailInviteUserDialogFragement extends MeltaVexDialogFragement {
		
	private MultiAutoCompleteTextView mactEmails;
	/**
	 * Collects validated invitees across sends; addUser checks it to reject repeats.
	 */
	private ArrayList<InviteUser> inviteUsers = new ArrayList<InviteUser>(); 
	private Activity activity;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mAction = getArguments().getInt("action");
		Dialog dialog;
		activity = getActivity();
		
		if (mAction == R.id.inviteToMeltavexEmail) {
			
			String hint = String.format(getString(R.string.invite_users_form_to_hint), getString(R.string.app_name));
			final View view = mInflater.inflate(R.layout.layout_invite_email, null);
			mactEmails = (MultiAutoCompleteTextView) view.findViewById(R.id.invite_emails);
			mactEmails.setHint(hint);
			// The comma tokenizer matches the comma splitting done in send.
			mactEmails.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
			showKeyBoard(mactEmails);
			new ContactsAutocompleteTask(getActivity(), contactsAutocompleteTaskListener).execute();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			
			dialog = builder.setTitle(R.string.action_email_invitation)
					.setView(view)
					.setPositiveButton(R.string.btn_send, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hideKeyBoard(view);
							send();
						}
					})
					.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hideKeyBoard(view);
							dialog.dismiss();
						}
					})
					.show();
		} else {
			dialog = super.onCreateDialog(savedInstanceState);
		}
		return dialog;
	}
	
	private void send(){
		String str = mactEmails.getText().toString().trim();
		boolean result = true;
		
		// With no mobile network available, the send is dropped without any message from this
		// method.
		if (!DownloadHelper.isMobileNetworkAvailable(activity))
			return;
		
		if (str.length() == 0) {
			ToastHelper.show(activity.getString(R.string.notification_email_empty));
			return;
		}
		
		if(str.endsWith(","))
			str = str.substring(0, str.length()-1);
		
		String []str_arr= str.split(",");
		int start = inviteUsers.size();
		for (String email : str_arr) {
			email = email.trim();
			// Every address is checked; any invalid one stops sending and drops the addresses
			// added to inviteUsers in this pass.
			result &= check(email);
		}
		if (!result)
			inviteUsers.subList(start, inviteUsers.size()).clear();
		if (result) {
			// send emails
			String users_str = "[";
			for (InviteUser user : inviteUsers) {
				users_str += "[\"" + user.id + "\", \"" + user.type + "\"], ";
			}
			if (users_str.endsWith(", "))
				users_str = users_str.substring(0, users_str.length()-2);
			users_str += "]";
			new OpusAsyncTask(OpusAsyncTask.ACTION_INVITE_USERS).execute(users_str);
		}
	}
	
	private boolean check(String email){
		boolean result = false;
		if (email.length() <= 5 || !OpusHelper.checkCorrectEmail(email)){
			ToastHelper.show(activity.getString(R.string.invite_users_form_notification_select_user));
		}else{
			if (OpusHelper.isMy(email)){
				ToastHelper.show(activity.getString(R.string.notification_invitation_itselfis_error));
			}else{
				addUser(new InviteUser(email, "emails"));
				result = true;
			}
		}
		return result;
	}
	
	private void addUser(InviteUser user){
		boolean isSet = false;
		// Ids are compared after trimming. A repeat only shows a toast, and check still counts
		// that address as valid.
		for (InviteUser invite : inviteUsers) {
			if (invite.id.trim().equals(user.id.trim())) {
				isSet = true;
				break;
			}
		}
		
		if (isSet) {
			String mToastInfo = String.format(activity.getString(R.string.notification_email_already_connected), user.email);
			ToastHelper.show(mToastInfo);
		}else{
			inviteUsers.add(user);
		}
	}
	
	/**
	 * Runs when the contacts task completes; until then the field offers no suggestions.
	 */
	ContactsAutocompleteTask.Listener contactsAutocompleteTaskListener = new ContactsAutocompleteTask.Listener() {
		
		@Override
		public void onComplete(ArrayList<AppItem> lists) {
			ItemAutocompleteAdapter adapter = new ItemAutocompleteAdapter(activity, lists);
			adapter.setNotifyOnChange(true);
			mactEmails.setAdapter(adapter);
		}
	};
	
}
