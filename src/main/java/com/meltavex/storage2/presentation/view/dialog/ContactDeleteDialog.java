/*
 * Confirms and performs deletion of either a single contact or a contact group. show() picks the
 * title and message by type and stores the id, the type and a delete action id as cookies. onStart
 * reads the id and type back, injects the interactor and the bus, and takes over the OK button. A
 * tap disables the button and calls delete(), which runs the matching interactor call and posts an
 * update event on the bus if it succeeds. Success and failure both show a toast and dismiss the
 * dialog.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.Toast;

import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.item.DContactListItem;

import javax.inject.Inject;

import timber.log.Timber;

public class ContactDeleteDialog extends BaseDialogFragment {

    @Inject ContactInteractor contactInteractor;
    @Inject RxBus mRxBus;

    /**
     * Read from the cookies in onStart; delete() uses both to pick the interactor call and to
     * build the event item.
     */
    String mId;
    int mType;

    public static void show(Fragment fragment, String descriptor, int type) {

        // Both checks run before any dialog is built, so a bad call fails at the caller rather
        // than later in onStart.
        if (fragment == null) throw new NullPointerException("fragment");
        if (descriptor == null) throw new NullPointerException("nodeDescriptor");
        int titleId, msgId;
        // Only TYPE_CONTACT gets the contact texts; any other type value shows the group title and
        // message.
        if (type == DContactListItem.TYPE_CONTACT) {
            titleId = R.string.action_delete_contact;
            msgId = R.string.holo_contact_empty_delete_message;
        } else {
            titleId = R.string.holo_delete_contact_group_title;
            msgId = R.string.holo_delete_group_message;
        }
            new BaseDialogFragment.Builder(fragment)
                    .title(titleId)
                    .message(msgId)
                    .okButton(R.string.btn_delete)
                    .withNoParent()
                    .style(R.style.StoDialogStyle)
                    .cookie("arg.node_descriptor", descriptor)
                    .cookie("arg.node_type", type)
                    .cookie("arg.action", R.id.list_action_delete)
                    .show(new ContactDeleteDialog());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the listener on the button itself bypasses the dialog's default handling, which
        // closes it on a tap, so the dialog stays open until a delete callback calls dismiss().
        Button okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(view -> {
            // Disabling the button first stops repeated taps from starting a second delete while
            // the first is still running.
            view.setEnabled(false);
            delete();
        });
        mId = cookies.getString("arg.node_descriptor");
        mType = cookies.getInt("arg.node_type");
        // Injection comes after the cookies are read but before a click can reach delete(), which
        // needs contactInteractor and mRxBus.
        MeltaVexApplication.getApp().appComponent().inject(this);
        Timber.d("Show delete dialog for node %s", mId);
    }

    private void delete() {
        // The activity is captured once, before the call, and reused for the toasts inside both
        // callbacks.
        Context context = getActivity();
        // Only TYPE_GROUP goes to the group call; every other type deletes a single contact.
        if (mType == DContactListItem.TYPE_GROUP) {
                contactInteractor.deleteContactGroup(mId)
                        .subscribe(() -> {
                            Timber.d("Contact Group delete success, id = %s", mId);
                            Toast.makeText(context, R.string.contact_group_delete__success_message, Toast.LENGTH_SHORT).show();
                            DContactItem item = new DContactItem(mId, mType);
                            // Listeners learn of the removal through the bus. The item is rebuilt
                            // from just the id and type, and both branches pass the same flags.
                            mRxBus.post(Event.UpdateContactEvent.success(item, true, false));
                            dismiss();
                        }, throwable -> {
                            Timber.d("Contact Group delete failed, id = %s", mId);
                            Toast.makeText(context, R.string.contact_group_delete__failed_message, Toast.LENGTH_SHORT).show();
                            dismiss();
                        });
            } else {
                contactInteractor.deleteContact(mId)
                        .subscribe(() -> {
                            Timber.d("Contact delete success, id = %s", mId);
                            Toast.makeText(context, R.string.contact_delete__success_message, Toast.LENGTH_SHORT).show();
                            DContactItem item = new DContactItem(mId, mType);
                            mRxBus.post(Event.UpdateContactEvent.success(item, true, false));
                            dismiss();
                        }, throwable -> {
                            Timber.d("Contact delete failed, id = %s", mId);
                            Toast.makeText(context, R.string.contact_delete__failed_message, Toast.LENGTH_SHORT).show();
                            dismiss();
                        });
            }
        }
    }
