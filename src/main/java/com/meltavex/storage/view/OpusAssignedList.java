/*
 * Shows and edits the set of users assigned to one folder, whose id arrives in the launching
 * intent as folder_id. The list is loaded by a background task or restored from saved state. It is
 * then changed in place by typed email addresses, a contact picker, role checkboxes, removals and
 * dialog results, and each change is shown by rebuilding or notifying the recycler adapter. In
 * submit mode the save button turns each entry that has a contact id into parallel arrays, sends
 * them with AssignFolderSave and closes the screen. The count taken at load time decides whether
 * the save is skipped and whether folders are refreshed afterwards.
 */
package com.meltavex.storage.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.meltavex.commonmodel.helpers.CommonHelper;
import com.meltavex.storage.R;
import com.meltavex.storage.asynctasks.AssignFolderSave;
import com.meltavex.storage.asynctasks.LoadAssignedUsersTask;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.db.FileDBMetaData;
import com.meltavex.storage.model.vo.AssignFolderVO;
import com.meltavex.storage.model.vo.AssignedUserVO;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.view.adapters.ContactAssignedRecyclerAdapter;
import com.meltavex.storage.view.dialogs.DialogBuilder;

import java.util.ArrayList;

public class OpusAssignedList extends OpusSharedList {
    private static final String ASSIGNING_SAVE = "assigning save";
    private static final String ASSIGNING_SAVE_COUNT = "assigning save count";
    public static final String ASSIGNED_USERS = "assigned users";
    /**
     * The working list of assignees. It stays null until the load task finishes or saved state
     * restores it, and the adapter, role and removal methods all act on this same list.
     */
    private ArrayList<AssignedUserVO> mAssignedUserItems;
    private String mAssignFolderId;
    /**
     * Number of assignees when the list was first loaded. It is compared with the current size
     * when saving and again after the save.
     */
    private int originAssignedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        users_button.setOnClickListener(onUsersButtonClick);
        save_button.setOnClickListener(onClickSaveButton);
        mAssignFolderId = getIntent().getStringExtra("folder_id");
        remove_all_button.setOnClickListener(onClickRemoveAllButton);

        // On a fresh start, or when the saved state holds no list, the assignees are loaded in the
        // background. Otherwise they come back from the saved state, together with the original
        // count used to decide on a refresh.
        if (savedInstanceState == null
                || savedInstanceState.getParcelableArrayList(ASSIGNING_SAVE) == null) {
            showProgressDialog();
            LoadAssignedUsersTask task = new LoadAssignedUsersTask(getApplicationContext(),
                    mAssignFolderId, listener);
            // From Honeycomb on, the thread pool executor runs the task alongside other AsyncTasks
            // instead of on the shared serial queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
        else {
            mAssignedUserItems = savedInstanceState.getParcelableArrayList(ASSIGNING_SAVE);
            originAssignedCount = savedInstanceState.getInt(ASSIGNING_SAVE_COUNT);
            contentList.setAdapter(new ContactAssignedRecyclerAdapter(this, mAssignedUserItems));
        }
    }

    /**
     * Sets or clears role bits on one entry. For example, role 5 (binary 101) with bit 2 checked
     * becomes 7, and unchecking bit 1 then gives 6. Positions at or beyond the list size are
     * ignored.
     */
    public void setAssignedItemRole(int position, int role, boolean isChecked) {
        if (mAssignedUserItems.size() > position) {
            if (isChecked) {
                mAssignedUserItems.get(position).role |= role;
            }
            else {
                mAssignedUserItems.get(position).role &= ~role;
            }
        }
    }

    /**
     * Drops one entry by index and ignores positions at or beyond the list size. The removal
     * reaches the server only with the next save.
     */
    public void removeAssignedItem(int position) {
        if (mAssignedUserItems.size() > position) {
            mAssignedUserItems.remove(position);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A fresh adapter is built on every resume, so a list replaced in onActivityResult, which
        // Android runs before onResume, is the one shown.
        contentList.setAdapter(new ContactAssignedRecyclerAdapter(this, mAssignedUserItems));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(ASSIGNING_SAVE, mAssignedUserItems);
        outState.putInt(ASSIGNING_SAVE_COUNT, originAssignedCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's returned list replaces the working one only when the result code is 100.
        // Any other result leaves the list as it was.
        switch (resultCode) {
            case 100:
                mAssignedUserItems = data.getParcelableArrayListExtra(ASSIGNED_USERS);
                break;
        }
    }

    /**
     * Runs the inherited list refresh and then redraws the assignee adapter if one is set.
     */
    @Override
    public void notifyData() {
        contentListNotify();
        if (contentList != null) {
            ContactAssignedRecyclerAdapter adapter = (ContactAssignedRecyclerAdapter) contentList.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void createContact() {

        // Trimmed and lower-cased, so typed addresses are checked and stored in lower case.
        String emails_str = autocomplete_field.getText().toString().trim().toLowerCase();

        createContactWhenAssigning(emails_str);

        // The adapter is rebuilt even when nothing was added, and then the input is cleared and
        // the keyboard hidden.
        contentList.setAdapter(new ContactAssignedRecyclerAdapter(this, mAssignedUserItems));
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(autocomplete_field.getWindowToken(), 0);
        autocomplete_field.setText("");
        autocomplete_field.setHint(R.string.enter_emails);
    }

    /**
     * Checks every typed address in a first pass and adds contacts and assignees only in a second
     * pass, so a failing check can stop the batch before anything is saved.
     */
    private void createContactWhenAssigning(String emails_str) {

        if (emails_str.length() == 0) {
            return;
        }
        String emails[] = CommonHelper.strToArray(emails_str);

        ArrayList<AssignedUserVO> conts = new ArrayList<>();
        ArrayList<ContactVO> contactsAll = controller.getContacts();
        AssignedUserVO cont;

        for (int i = 0; i < emails.length; i++) {

            cont = new AssignedUserVO();
            String mail = emails[i].trim();

            if (mail.length() == 0) {
                continue;
            }

            cont.email = mail;
            // A name typed earlier for this address in newContacts is carried along for the new
            // contact record.
            if (newContacts.containsKey(mail)) {
                cont.name = newContacts.get(mail);
            }

            // check correct
            if (!OpusHelper.checkCorrectEmail(mail)) {
                Toast.makeText(context, R.string.notification_email_error, Toast.LENGTH_LONG).show();
                return;
            }

            // check assigned myself
            if (OpusHelper.isMy(mail)) {
                Toast.makeText(context, R.string.notification_share_itselfis_error,
                        Toast.LENGTH_LONG).show();
                cont.isDuplicate = true;
                // Your own address is skipped; the addresses before and after it are still
                // committed below.
                continue;
            }

            // check already assigned
            for (AssignedUserVO contact : mAssignedUserItems) {

                if (contact == null) {
                    continue;
                }
                // An address that is already assigned is not added to the list again, but it may
                // still be saved as a contact.
                if (mail.equalsIgnoreCase(contact.email)) {
                    cont.isAssigned = true;
                    break;
                }
            }

            // check exist
            for (ContactVO contact : contactsAll) {

                if (contact == null) {
                    continue;
                }
                // A matching address-book contact supplies its dbid, which the save needs later.
                if (mail.equalsIgnoreCase(contact.email)) {
                    cont.isExist = true;
                    cont.contactId = contact.dbid;
                    break;
                }
            }

            // check duplicate
            for (AssignedUserVO item : conts) {
                // Only later repeats inside the same batch are flagged, so the first copy of a
                // repeated address is still committed.
                if (mail.equalsIgnoreCase(item.email)) {
                    cont.isDuplicate = true;
                    break;
                }
            }

            conts.add(cont);
        }

        // commit
        for (AssignedUserVO item : conts) {
            // New contacts go to the controller with the name from newContacts, because the list
            // entry's name is replaced below.
            if (!item.isExist && !item.isDuplicate) {

                ContactVO contact = new ContactVO();
                contact.email = item.email;
                contact.name = item.name;

                controller.addContact(contact);
            }

            if (!item.isAssigned && !item.isDuplicate) {
                item.name = item.email.substring(0, item.email.indexOf("@"));
                item.setIsNewAssigned(true);
                if (!item.isExist) {
                    // An empty contact id marks an entry whose contact is not yet in the address
                    // book. dataChanged fills it in later, and until then the save leaves the
                    // entry out.
                    item.contactId = "";
                }
                mAssignedUserItems.add(item);
            }
        }
    }

    @Override
    public void dataChanged() {
        // Fills empty contact ids by looking each address up again, so entries added through the
        // email field are included in the save once their contact exists.
        if (mAssignedUserItems != null) {
            for (AssignedUserVO vo : mAssignedUserItems) {
                if ("".equals(vo.contactId)) {
                    ContactVO contactVO = Controller.getInstance().getContactByEmail(vo.email);
                    if (contactVO != null && contactVO.dbid != null) {
                        vo.contactId = contactVO.dbid;
                    }
                }
            }
        }
    }

    @Override
    protected void registerContentObservers() {
        // Watches only the address-book URI itself, not its descendants, using the inherited
        // observer.
        getContentResolver().registerContentObserver(FileDBMetaData.ABOOK_URI, false, contentObserver);
    }

    private View.OnClickListener onClickRemoveAllButton = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            // SUBMIT is the list mode, where this asks to unassign everyone. Otherwise the button
            // only clears the email input.
            if (saveButtonType == SUBMIT) {
                DialogBuilder.showUnassignAllAlertDialog(OpusAssignedList.this, RequestCode.ACTION_UNSHARE);
            }
            else {
                autocomplete_field.setText("");
                newContacts.clear();
            }
        }
    };


    private View.OnClickListener onUsersButtonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, OpusAssignContactTabActivity.class);
            // The picker gets the current list and, on result code 100, hands back the list that
            // replaces it.
            intent.putParcelableArrayListExtra(ASSIGNED_USERS, mAssignedUserItems);
            startActivityForResult(intent, 100);
        }
    };


     private View.OnClickListener onClickSaveButton = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0) {
            if (saveButtonType == SUBMIT) {
                // The save is skipped only when the folder had no assignees and still has none.
                // For example, 2 at load and 0 now still saves, which removes them all.
                boolean isDataSame = originAssignedCount != 0 || mAssignedUserItems.size() != 0 ? false : true;;
                if (!isDataSame) {
                    new AssignFolderSave(getAssignFolderParams(), OpusAssignedList.this.onFolderAssignFinished).execute();
                }
                // The screen closes at once, and the save reports through onFolderAssignFinished
                // after it is gone.
                finish();
            }
            else if (saveButtonType == DONE) {
                // In DONE mode the button commits the typed addresses instead of saving.
                createContact();
            }
        }
    };

    private AssignFolderVO getAssignFolderParams() {

        // The arrays are sized to the whole list but filled only for entries with a contact id,
        // packed from index 0. Any slots after the last filled one are left as the constructor
        // made them.
        int size  = mAssignedUserItems.size();
        AssignFolderVO vo = new AssignFolderVO(mAssignFolderId, size);

        int i = 0;
        for (AssignedUserVO assignedUserVO : mAssignedUserItems) {
            if (assignedUserVO.contactId != null && !assignedUserVO.contactId.equals("")) {
                vo.userPointLst[i] = assignedUserVO.email;
                vo.messageLst[i] = assignedUserVO.msg;
                // Newly added entries send an empty assigning id, and existing ones send their own
                // id.
                vo.assigningIdLst[i] = assignedUserVO.isNewAssigned() ? "" : assignedUserVO.id;
                // The role bitmask is sent as a decimal string, so 6 becomes "6".
                vo.permissionBitmasks[i] = "" + assignedUserVO.role;
                vo.contactIdLst[i] = assignedUserVO.contactId;
                i++;
            }
        }
        return vo;
    }

    /**
     * Looks up an entry by email, ignoring case, and returns the first match or null when none
     * matches.
     */
    private AssignedUserVO getAssignedUser(String email) {

        AssignedUserVO ret = null;

        for (int i = 0; i < mAssignedUserItems.size(); i++) {
            if (email.equalsIgnoreCase(mAssignedUserItems.get(i).email)) {
                ret = mAssignedUserItems.get(i);
                break;
            }
        }
        return ret;
    }

    private AssignFolderSave.Listener onFolderAssignFinished = new AssignFolderSave.Listener()
    {
        @Override
        public void onComplete(boolean isSuccess) {
            if(isSuccess) {
                 // The success toast appears only if someone is still assigned.
                 if (mAssignedUserItems.size() > 0 ) {
                    ToastHelper.show(R.string.notification_item_assigned_successfully);
                }
                // Folders are refreshed only when the count went from zero to some or from some to
                // zero. For example, 0 to 3 or 2 to 0 triggers a refresh, while 2 to 5 does not.
                if (originAssignedCount != 0 || mAssignedUserItems.size() != 0) {
                    if (originAssignedCount <= 0 || mAssignedUserItems.size() <= 0) {
                        controller.refreshAllFolders(getApplicationContext());
                    }
                }
            }
        }
    };

    private LoadAssignedUsersTask.Listener listener = new LoadAssignedUsersTask.Listener() {
        @Override
        public void onComplete(ArrayList<AssignedUserVO> assignedUserItems) {
            hideProgressDialog();
            mAssignedUserItems = assignedUserItems;
            // This first load sets the original count, which the saved state then keeps across
            // recreation.
            originAssignedCount = assignedUserItems.size();
            contentList.setAdapter(new ContactAssignedRecyclerAdapter(OpusAssignedList.this,
                    mAssignedUserItems));
        }
    };

    @Override
    public void onDialogPositiveListener(DialogFragment dialog, int position, Object data) {
        // A null payload clears every assignee. An AssignedUserVO payload updates the message of
        // the entry with the same address and redraws only when the message actually changed.
        if (data == null) {
            mAssignedUserItems.clear();
            notifyData();
        }
        else if (data instanceof AssignedUserVO) {
            AssignedUserVO assignedUserVO = (AssignedUserVO) data;
            AssignedUserVO item = getAssignedUser(assignedUserVO.email);
            if (item != null && !assignedUserVO.msg.equals(item.msg)) {
                item.msg = assignedUserVO.msg;
                notifyData();
            }
        }
    }
}
