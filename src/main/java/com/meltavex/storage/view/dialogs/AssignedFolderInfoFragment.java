/*
 * Shows a read-only dialog with an owner name and a list of email addresses, both read from the
 * fragment arguments. onCreateDialog inflates the layout and calls initView, which reads the
 * values under OWNER and EMAIL_LST and sets the owner text. The inner adapter then renders one
 * ListView row for each email.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.storage.R;

import java.util.ArrayList;

public class AssignedFolderInfoFragment extends MeltaVexDialogFragement {
	
	private AssignedUsersAdapter mAdapter;
	private ListView assignedToLst;
	
	
	/**
	 * Argument keys: callers must put the owner string and a String ArrayList of emails under
	 * these keys before the dialog is created.
	 */
	public static final String EMAIL_LST = "email list";
	public static final String OWNER = "owner";
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		View view = mInflater.inflate(R.layout.layout_assigned_folder_info, null);
		initView(view);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		
		return builder.show();
	}
	
	
	private void initView(View view){
		String owner = getArguments().getString(OWNER);
		ArrayList<String> emailLst = getArguments().getStringArrayList(EMAIL_LST);
		
		TextView tvEmail = (TextView) view.findViewById(R.id.assigned_by_tv);
		tvEmail.setText(owner);
		
		assignedToLst = (ListView) view.findViewById(R.id.assignedToLst);
		// The adapter keeps the argument list itself, so row count and order follow that list
		// exactly.
		mAdapter = new AssignedUsersAdapter(getContext(), emailLst);
		assignedToLst.setAdapter(mAdapter);
		
	}
	
	/**
	 * Serves emails by position, and getItemId uses the position itself as the id.
	 */
	public class AssignedUsersAdapter extends BaseAdapter {

		private ArrayList<String> mEmails;

		public AssignedUsersAdapter(Context c, ArrayList<String> emailLst) {
			mEmails = emailLst;
			mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mEmails.size();
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public Object getItem(int pos) {
			return mEmails.get(pos);
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			String email = mEmails.get(pos);
			
			if (email.startsWith("\"") && email.endsWith("\"")){
				email = email.substring(1, email.length()-1);
			}
			
			TextView holder;
			// The row's TextView is stored in its tag, so a recycled row reuses it instead of
			// searching the view tree again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.assigned_to_item,
						parent, false);
				holder = (TextView) convertView.findViewById(R.id.email_tv);
				convertView.setTag(holder);
			} else {
				holder = (TextView) convertView.getTag();
			}
			
			holder.setText(email);
			
			return convertView;
		}
	}

}
