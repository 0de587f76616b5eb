/*
 * Contact picker for assigning users. It reads the currently assigned users from the launching
 * Intent and marks the matching contacts as selected while building its lists. On confirmation it
 * returns the selection under the same "assigned users" extra with result code 100. A contact ends
 * up in the result if it was ticked itself or belongs to a ticked group. Users already assigned
 * keep their existing AssignedUserVO, while the others get a new one flagged as newly assigned.
 */
package com.meltavex.storage.view;

import android.content.Intent;
import android.os.Bundle;

import com.meltavex.storage.helpers.ItemHelper;
import com.meltavex.storage.model.vo.AssignedUserVO;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactItem;
import com.meltavex.storage.view.mediators.ContactTabMediator;

import java.util.ArrayList;
import java.util.Collections;

public class OpusAssignContactTabActivity extends OpusContactTabActivity {

    private ArrayList<AssignedUserVO> mAssignedUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the caller passed no list; getAssignedUser then treats every contact as
        // unassigned.
        mAssignedUsers = getIntent().getParcelableArrayListExtra("assigned users");
    }

    @Override
    protected void initList() {
        ArrayList<ContactVO> contacts = controller.getContacts();
        ArrayList<ContactsGroupVO> groups = controller.getContactGroups(null);

        items.clear();
        mContactsShared.clear();

        for (int i = 0; i < contacts.size(); i++) {
            ContactVO contact = contacts.get(i);
            ContactItem item = new ContactItem(contact);
            // The email match ignores case and skips contacts without an email; matches are
            // flagged isOldShare to mark them as preselected.
            if(getAssignedUser(contact.email) != null) {
                mContactsShared.add(contact);
                item.isOldShare = true;
                item.isSelected = true;
            }
            mFullListItems.add(item);
        }

        // The quick list holds the same ContactItem objects as the full list, so a selection made
        // in either view shows in both.
        for (int i = 0; i < mFullListItems.size(); i++) {
            ContactItem contactItem = (ContactItem) mFullListItems.get(i);
            if (contactItem.contact.isQuickListed()) {
                mQuickListItems.add(contactItem);
            }
        }

        mGroupListItems = initGroupItems(groups);

        Collections.sort(mFullListItems);
        Collections.sort(mQuickListItems);
        Collections.sort(mGroupListItems);

        items = mFullListItems;

    }

    /**
     * Linear, case-insensitive scan that returns the first match, or null when the email or the
     * list is null.
     */
    private AssignedUserVO getAssignedUser(String email) {
        AssignedUserVO ret = null;
        if(mAssignedUsers != null && email != null) {
            for(int i = 0; i < mAssignedUsers.size(); i++) {
                if(email.equalsIgnoreCase(mAssignedUsers.get(i).email)) {
                    ret = mAssignedUsers.get(i);
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Hands the current lists to the mediator, then builds the result and closes the screen.
     */
    @Override
    protected void setOK() {
        ((ContactTabMediator) mediator).setFullList(mFullListItems);
        ((ContactTabMediator) mediator).setQuickList(mQuickListItems);
        ((ContactTabMediator) mediator).setGroupList(mGroupListItems);

        ArrayList<AssignedUserVO> assignedUsers = getSelectedAssignedUsers();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("assigned users", assignedUsers);

        setResult(100, intent);
        finish();
    }

    private ArrayList<AssignedUserVO> getSelectedAssignedUsers() {
        ArrayList<AssignedUserVO> ret = new ArrayList<>();
        ArrayList<ContactVO> selectedGroupContacts = new ArrayList<>();

        // Groups contribute their members through the controller by group id; only items that
        // resolve to a group and are selected count.
        for(AppItem item : mGroupListItems) {
            ContactsGroupVO group = ItemHelper.getContactGroup(item);
            if(group != null && item.isSelected) {
                ArrayList<ContactVO> contacts = controller.getContactsByGroup(group.dbid);
                selectedGroupContacts.addAll(contacts);
            }
        }


        for(int i = 0; i < mFullListItems.size(); i++) {
            ContactItem item = (ContactItem) mFullListItems.get(i);

            boolean selectedInGroup = false;
            for(int j = 0; j < selectedGroupContacts.size(); j++) {
                ContactVO vo = selectedGroupContacts.get(j);
                // Group membership compares emails with case-sensitive equals, unlike
                // getAssignedUser, so a difference in case keeps a contact out of selectedInGroup.
                if(vo.email != null && vo.email.equals(item.email)) {
                    selectedInGroup = true;
                    break;
                }
            }

            AssignedUserVO vo = getAssignedUser(item.email);

            // A previously assigned contact that is now unselected and not in a selected group is
            // left out of the returned list. Output follows the sorted full list, and each contact
            // appears once even if it is selected in several ways.
            if(item.isSelected || selectedInGroup) {
                if(vo == null) {
                    AssignedUserVO newItem = new AssignedUserVO();
                    newItem.name = item.name;
                    newItem.email = item.email;
                    newItem.contactId = item.id;
                    newItem.setIsNewAssigned(true);
                    ret.add(newItem);
                } else {
                    ret.add(vo);
                }
            }
        }

        return ret;
    }

}
