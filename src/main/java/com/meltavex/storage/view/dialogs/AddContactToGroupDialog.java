/*
 * Lets the user turn contact-to-group membership on or off, in one of two modes picked from the
 * arguments. With CONTACT_EMAIL it lists the groups for that contact. With only GROUP_DBID it
 * lists the contacts for that group. The email is checked first, so it wins when both are set.
 * initListAdapter fills mItems and binds the adapter, and each checkbox tap from a holder reaches
 * selectItem, which flips the row's flag at once and runs SelectItemAsyncTask to store the change
 * through mController. That task undoes the flag on failure, so mItems is shared state read by the
 * adapter, the listeners and the task.
 */
package com.meltavex.storage.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.helpers.StringHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.adapters.ContactGroupSelectRecyclerAdapter;
import com.meltavex.storage.view.adapters.ContactSelectRecyclerAdapter;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.ContactGroupSelectHolder;
import com.meltavex.storage.view.adapters.RecyclerViewHolders.ContactSelectHolder;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;
import com.meltavex.storage.view.adapters.items.ContactItem;

import java.util.ArrayList;

public class AddContactToGroupDialog extends MeltaVexDialogFragement implements
		ContactGroupSelectHolder.OpusItemSelectListener,
		ContactSelectHolder.OpusItemSelectListener
{
	public static final String CONTACT_EMAIL = "contact_email";
	public static final String GROUP_DBID = "groupDBID";

	/**
	 * The same list instance is handed to the adapter and rebuilt in place by initGroups or
	 * initContacts, so positions reported by the holders index straight into it.
	 */
	private ArrayList<AppItem> mItems = new ArrayList<AppItem>();
	private TextView mEmpty_tv = null;
	private RecyclerView mRecyclerView = null;

	private String mContactEmail = null;
	private String mGroupId = null;

	// ==========================================================
	// Constructor
	// ==========================================================
	public AddContactToGroupDialog()
	{
	}

	// ==========================================================
	// Methods
	// ==========================================================
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Both keys are read from the arguments Bundle, so the dialog has to be created with one
		// set.
		mContactEmail = getArguments().getString(CONTACT_EMAIL);
		mGroupId = getArguments().getString(GROUP_DBID);

		View view = mInflater.inflate(
			R.layout.opusstorage_add_contacts_to_group_form, null);
		mEmpty_tv = (TextView) view
			.findViewById(R.id.opusstorage_add_contacts_to_group_form__empty_content__text_view);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.contentRecycler);

		// Runs after both views are looked up, because initListAdapter returns early when either
		// is null.
		initListAdapter();

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Only the group list gets a create-group button, and its empty listener here is replaced
		// in onStart. When neither key is set the builder gets no title, view or buttons.
		if (mContactEmail != null)
		{
			builder
				.setTitle(R.string.action_add_to_groups)
				.setView(view)
				.setNeutralButton(R.string.create_group, (dialog, id) -> {
				})
				.setNegativeButton(R.string.btn_close,
					(dialog, id) -> dialog.dismiss());
		}
		else if (mGroupId != null)
		{
			builder
				.setTitle(R.string.action_add_to_groups)
				.setView(view)
				.setNegativeButton(R.string.btn_close,
					(dialog, id) -> dialog.dismiss());
		}

		return builder.show();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AlertDialog d = (AlertDialog) getDialog();
		if (d != null)
		{
			// The listener is set on the button after show(), so the click opens the group-create
			// dialog and then dismisses this one explicitly. In the contact-list mode there is no
			// neutral button, so nothing is set.
			Button createGroup = d.getButton(AlertDialog.BUTTON_NEUTRAL);
			if (createGroup != null)
			{
				createGroup.setOnClickListener(v -> {
					DialogBuilder.showContactGroupCreateDialog(mActivity);
					d.dismiss();
				});
			}
		}
	}

	// ==========================================================
	// Inner Classes
	// ==========================================================
	private class SelectItemAsyncTask extends AsyncTask<String, Void, Integer>
	{
		/**
		 * The row being stored, whose isSelected already holds the wanted new state when the task
		 * starts.
		 */
		private AppItem item = null;

		public SelectItemAsyncTask(AppItem item)
		{
			this.item = item;
		}

		@Override
		protected void onPreExecute()
		{
			// Marks the row busy and redraws it on the UI thread before the background work
			// begins.
			item.isLoading = true;
			mRecyclerView.getAdapter().notifyItemChanged(item.position);
		}

		@Override
		protected Integer doInBackground(String... params)
		{
			ContactVO contactVO = null;
			String contacts_group = null;

			// In group mode the contact comes from the row and the group is fixed. In contact mode
			// the contact is fixed and the group comes from the row, and contacts_group stays null
			// if the row is not a group.
			if (mGroupId != null)
			{
				contactVO = ItemHelper.getContact(item);
				contacts_group = mGroupId;
			}
			else if (mContactEmail != null)
			{
				contactVO = mController.getContactByEmail(mContactEmail);
				if (ItemHelper.isContactGroup(item))
				{
					contacts_group = item.id;
				}
			}

			// A checked row adds and an unchecked row removes. On success the group's member count
			// moves by +1 or -1, and the value from updateContactsNumberOfGroup becomes the
			// result. A failed add or remove gives -1.
			if (item.isSelected)
			{
				if (mController.addContactToGroup(contactVO, contacts_group))
				{
					return mController.updateContactsNumberOfGroup(
						contacts_group, 1);
				}
			}
			else
			{
				if (mController.removeContactFromGroup(contactVO,
					contacts_group))
				{
					return mController.updateContactsNumberOfGroup(
						contacts_group, -1);
				}
			}

			return -1;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// -1 means the change was not stored, so the flag set by selectItem is flipped back.
			// For example, a tap that checks a row whose add fails leaves it unchecked after the
			// redraw. A -1 from updateContactsNumberOfGroup is treated the same way.
			if (result == (-1))
			{
				item.isSelected = !item.isSelected;
			}

			item.isLoading = false;
			// Only the group list stores a successful returned count. The row is always redrawn.
			if (mContactEmail != null && result != (-1))
			{
				item.count = result;
			}
			mRecyclerView.getAdapter().notifyItemChanged(item.position);
		}
	}

	/**
	 * Builds one ContactGroupItem per group from getContactGroups(null). A row starts checked when
	 * any trimmed entry of the contact's groups equals that group's dbid, and every row starts
	 * unchecked if the contact is not found.
	 */
	private void initGroups()
	{
		mItems.clear();

		ContactVO contact = null;
		if (mContactEmail != null)
		{
			contact = mController.getContactByEmail(mContactEmail);
		}

		ArrayList<ContactsGroupVO> groups = mController.getContactGroups(null);
		for (ContactsGroupVO g : groups)
		{
			ContactGroupItem item = new ContactGroupItem(g);
			if (contact != null)
			{
				for (String grID : contact.groups)
				{
					String id = StringHelper.trim(grID);
					if (id.equals(g.dbid))
					{
						item.isSelected = Boolean.TRUE;
						break;
					}
				}
			}
			mItems.add(item);
		}
	}

	/**
	 * One ContactItem per contact, checked when any trimmed entry of its groups equals mGroupId.
	 */
	private void initContacts()
	{
		mItems.clear();

		for (ContactVO c : mController.getContacts())
		{
			ContactItem item = new ContactItem(c);

			for (String grID : c.groups)
			{
				String id = StringHelper.trim(grID);
				if (id.equals(mGroupId))
				{
					item.isSelected = Boolean.TRUE;
					break;
				}
			}

			mItems.add(item);
		}
	}

	private void initListAdapter()
	{
		if (mEmpty_tv == null || mRecyclerView == null)
		{
			return;
		}

		if (mContactEmail != null)
		{
			initGroups();
		}
		else if (mGroupId != null)
		{
			initContacts();
		}

		// With no rows only the empty text is shown, and no adapter or layout manager is set.
		if (mItems != null && mItems.size() != 0)
		{
			mEmpty_tv.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);

			if (mContactEmail != null)
			{
				mRecyclerView.setAdapter(new ContactGroupSelectRecyclerAdapter(
					mActivity, mItems, this));
			}
			else if (mGroupId != null)
			{
				mRecyclerView.setAdapter(new ContactSelectRecyclerAdapter(
					mActivity, mItems, this));
			}

			LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
			layoutManager.canScrollVertically();
			mRecyclerView.setLayoutManager(layoutManager);
		}
		else
		{
			mEmpty_tv.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}
	}

	private void selectItem(int position, boolean isSelected)
	{
		AppItem item = null;
		// Positions at or past the end of the list are ignored.
		if (mItems != null && mItems.size() > 0 && mItems.size() > position)
		{
			item = mItems.get(position);
		}

		if (item != null)
		{
			// The flag is set before the task runs so the row shows the tap immediately.
			item.isSelected = isSelected;
			new SelectItemAsyncTask(item).execute();
		}
	}

	@Override
	public void onGroupItemSelect(int position, boolean isSelected)
	{
		selectItem(position, isSelected);
	}

	@Override
	public void onContactItemSelect(int position, boolean isSelected)
	{
		selectItem(position, isSelected);
	}

}
