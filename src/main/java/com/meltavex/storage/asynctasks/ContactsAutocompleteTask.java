/*
 * Builds autocomplete suggestions for a typed query in the background. Matching contact groups
 * come first, each carrying its members' emails. Individual contacts follow: those from the device
 * address book (only when READ_CONTACTS is granted), then those from the controller's own store.
 * Contacts are de-duplicated by trimmed, lower-cased email, so a device contact wins over a stored
 * one with the same address.
 */
package com.meltavex.storage.asynctasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.PermissionHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage.view.adapters.items.AppItem;
import com.meltavex.storage.view.adapters.items.ContactGroupItem;
import com.meltavex.storage.view.adapters.items.ContactItem;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactsAutocompleteTask extends AsyncTask<CharSequence, Void, Boolean> {
    public interface Listener {
        void onComplete(ArrayList<AppItem> dataLst);
    }

    private Controller controller;
    private Activity mActivity;
    private Listener listener;
    private CharSequence value;
    private ArrayList<AppItem> lists;

    public ContactsAutocompleteTask(Context context, Listener listener) {
        this.controller = Controller.getInstance(context.getContentResolver());
        // The context must be an Activity, because it is cast here and used later for the
        // permission check.
        this.mActivity = (Activity) context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(CharSequence... params) {
        if (params != null && params.length > 0) {
            value = params[0];
        }
        lists = new ArrayList<>();

        ArrayList<ContactsGroupVO> groups = controller.getContactGroups(value);

        for (ContactsGroupVO g : groups) {
            StringBuilder emails = new StringBuilder();
            ContactGroupItem contactGroupItem = new ContactGroupItem(g);
            ArrayList<ContactVO> contactsOfGroup = controller.getContactsByGroup(contactGroupItem.id);

            for (ContactVO item : contactsOfGroup) {
                // Each email is followed by ", ", so members a@x and b@x give "a@x, b@x, " with a
                // trailing separator, and an empty group gives "".
                emails.append(item.email + ", ");
            }
            contactGroupItem.emails = emails.toString();
            lists.add(contactGroupItem);
        }

        HashSet<String> contactsSet = new HashSet<>();
        ArrayList<ContactVO> resultList = new ArrayList<>();

        if (PermissionHelper.isPermissionGranted(mActivity, "android.permission.READ_CONTACTS")) {
            ArrayList<ContactVO> contactsFromDevice = controller.getContactsFromDevice(value);
            resultList = contactsFromDevice;
        }

        ArrayList<ContactVO> contacts = controller.getContacts(value);

        resultList.addAll(contacts);

        for (ContactVO item : resultList) {

            String email = item.email.trim().toLowerCase();
            if (contactsSet.add(email)) lists.add(new ContactItem(item));
        }

        return lists.size() > 0;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // An empty result skips the listener, so callers never receive an empty list.
        if (result) {
            listener.onComplete(lists);
        }
    }
}
