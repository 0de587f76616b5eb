/*
 * Renames an existing contact group, reusing the create dialog's layout. show() passes the group
 * id and current name as cookies. doCustomViewSetup injects, binds the layout and calls init(),
 * which retitles the dialog, reads the cookies and prefills the name field. A tap on OK trims the
 * entered name and checks it for duplicates; if there is none, the interactor renames the group
 * from the old name to the new one. The returned group is then posted on the bus.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.meltavex.common.ui.dialogs.BaseDialogFragment;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DContactItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

public class ContactGroupEditDialog extends BaseDialogFragment {

    @Inject ContactInteractor interactor;
    @Inject RxBus mRxBus;

    @BindView(R.id.contact_group_create_dialog__name__text_input_edit_text)
    TextInputEditText mNameEditText;
    @BindView(R.id.contact_group_create_dialog__title__text_view)
    TextView mTitle;
    @BindView(R.id.contact_group_create_dialog__count__text_view)
    TextView mCount;

    /**
     * Both are read from the cookies in init(). name keeps the group's current name and is not
     * updated as the user types.
     */
    private String groupId;
    private String name;

    public static void show(Fragment fragment, String id, String name) {
        new BaseDialogFragment.Builder(fragment)
                .cookie("arg.contact_group_id", id)
                .cookie("arg.contact_group_name", name)
                .okCancelButtons()
                .okButton(R.string.btn_rename)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new ContactGroupEditDialog());
    }



    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        inject();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.contact_group_create_dialog, null);
        // Binding must come before init(), since init() writes to mTitle and mNameEditText.
        ButterKnife.bind(this, dialogLayout);
        init();
        builder.setView(dialogLayout);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        Button okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's listener keeps the dialog open on a tap, so it closes only
        // through dismiss() in editContactGroup or by the user.
        okButton.setOnClickListener(view -> checkGroupNameDuplicate());
    }

    @SuppressLint("StringFormatInvalid")
    private void checkGroupNameDuplicate() {
        // This local shadows the field: here name is the trimmed new text, while the field still
        // holds the old name.
        String name = getName();

        // A blank entry does nothing and the dialog stays open.
        if (name.length() > 0){
            interactor.checkGroupNameDuplicate(name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isDuplicate -> {
                        if (isDuplicate){
                            ToastHelper.show(String.format(getString(R.string.error_name_exist), name));
                        } else {
                            editContactGroup(name);
                        }
                    }, throwable -> showContactEditFailed());
        }

    }

    private void editContactGroup(String newName) {
        // The name field is the old name and newName is the edited one. For example, renaming
        // "Work" to "Office" passes groupId, "Work" and "Office".
        interactor.editContactGroup(groupId, name, newName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactGroup -> {
                    showContactEditSuccessMessage();
                    // The event item is built from the group object the interactor returns, not
                    // from the local values.
                    DContactItem item = new DContactItem(contactGroup);
                    mRxBus.post(Event.UpdateContactEvent.success(item, false, false));
                    dismiss();
                }, throwable -> {
                    // Failure still closes the dialog, and no bus event is posted.
                    showContactEditFailed();
                    dismiss();
                });
    }

    private String getName(){
        return mNameEditText.getText().toString().trim();
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private void init(){
        // The shared layout's title view gets the rename title here.
        mTitle.setText(R.string.edit_contact_group__dialog_title);
        groupId = cookies.getString("arg.contact_group_id");
        name = cookies.getString("arg.contact_group_name");
        // Subscribing before setText lets the counter follow the prefill. The initial empty text
        // shows "0 / 50", and setText then triggers an update with the name's length; for example,
        // "Work" gives "4 / 50".
        RxTextView.textChanges(mNameEditText)
                .subscribe(this::showCount);
        mNameEditText.setText(name);
    }

    private void showContactEditSuccessMessage() {
        Toast.makeText(getContext(), R.string.rename_contact_group_create_success_message, Toast.LENGTH_SHORT).show();
    }

    private void showContactEditFailed() {
        Toast.makeText(getContext(), R.string.rename_contact_group_create_failed_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Untrimmed characters are counted, so trailing spaces raise the number above the length that
     * will be sent.
     */
    private void showCount(CharSequence s){
        mCount.setText(s.length() + " / 50");
    }
}
