/*
 * Shows a plain list dialog of create choices, read from a string array, and routes the picked row
 * either to the contact editor or to the new-group dialog. The whole dialog is built and shown in
 * the constructor, so show() only constructs an instance.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.meltavex.storage.R;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage2.presentation.view.ContactEidtActivity;

public class ContactCreateMenu {

    private Fragment mFragment;

    public static void show(Fragment fragment){
        new ContactCreateMenu(fragment);
    }

    public ContactCreateMenu(Fragment fragment) {
        mFragment = fragment;

        String[] menuItems = mFragment.getActivity().getResources().getStringArray(R.array.contact_create_menu);
        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(mFragment.getActivity(), android.R.layout.simple_list_item_1, menuItems);
        AlertDialog.Builder builder = new AlertDialog.Builder(mFragment.getActivity());
        builder.setCancelable(true);
        // -1 leaves no row pre-checked; a tap on any row fires onClickMenuItem.
        builder.setSingleChoiceItems(arrayAdapter, -1, onClickMenuItem);
        builder.show();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor passes it to setSingleChoiceItems.
     */
    private DialogInterface.OnClickListener onClickMenuItem = (dialog, which) -> {
        dialog.dismiss();
        onSelectItem(which);
    };

    private void onSelectItem(int which){
        // Only row 0 opens the contact editor, with a null item and the create request code; every
        // other index opens the group-create dialog.
        if (which == 0){
            ContactEidtActivity.show(mFragment.getActivity(), null, RequestCode.ACTION_CREATE_CONTACT);
        } else {
           ContactGroupCreateDialog.show(mFragment);
        }
    }
}
