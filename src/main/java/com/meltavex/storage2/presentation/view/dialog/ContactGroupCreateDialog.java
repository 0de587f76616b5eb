/*
 * Lets the user name and create a new contact group in a custom dialog view. doCustomViewSetup
 * injects the interactor and bus, inflates and binds the layout, and wires a live length counter;
 * onStart then takes over the OK button. A tap checks the trimmed name against existing groups and
 * creates the group only if no duplicate is reported. On success it posts an update event on the
 * bus. Network-style work runs on the io scheduler, with results handled on the main thread.
 */
package com.meltavex.storage2.presentation.view.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import timber.log.Timber;

public class ContactGroupCreateDialog extends BaseDialogFragment {

    @Inject ContactInteractor interactor;
    @Inject RxBus mRxBus;

    @BindView(R.id.contact_group_create_dialog__name__text_input_edit_text)
    TextInputEditText mNameEditText;
    @BindView(R.id.contact_group_create_dialog__count__text_view)
    TextView mCount;

    /**
     * The two show overloads differ only in hosting the dialog from a fragment or from an
     * activity.
     */
    public static void show(Fragment fragment) {
        new BaseDialogFragment.Builder(fragment)
                .okCancelButtons()
                .okButton(R.string.btn_create)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new ContactGroupCreateDialog());
    }

    public static void show(FragmentActivity activity) {
        new BaseDialogFragment.Builder(activity)
                .okCancelButtons()
                .okButton(R.string.btn_create)
                .withNoParent()
                .style(R.style.StoDialogStyle)
                .show(new ContactGroupCreateDialog());
    }

    @Override
    protected boolean doCustomViewSetup(AlertDialog.Builder builder) {
        // Injection comes ahead of binding and init(), so the interactor and bus are set whenever
        // the view built here is in use.
        inject();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.contact_group_create_dialog, null);
        // Binding must come before init(), which subscribes to mNameEditText and would otherwise
        // see a null field.
        ButterKnife.bind(this, dialogLayout);
        init();
        builder.setView(dialogLayout);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replacing the positive button's listener keeps the dialog open after a tap, so a
        // duplicate or blank name leaves it up for another try.
        Button okButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(view -> checkGroupNameDuplicate());
    }

    @SuppressLint("StringFormatInvalid")
    private void checkGroupNameDuplicate() {
        String name = getName();

        // A blank name is ignored: trim() in getName() turns it into length 0, so nothing is sent
        // and the dialog stays open. For example, "   " becomes "".
        if (name.length() > 0){
            // The check is subscribed on the io scheduler and observed on the main thread, where
            // the toast and the follow-up create call are made.
            interactor.checkGroupNameDuplicate(name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isDuplicate -> {
                        // For a duplicate, only a toast with the entered name formatted into the
                        // error text is shown, and the dialog stays open.
                        if (isDuplicate){
                            ToastHelper.show(String.format(getString(R.string.error_name_exist), name));
                        } else {
                            createContactGroup(name);
                        }
                    }, throwable -> {
                        Timber.w(throwable, "Check group name failed");
                        showContactGroupCreateFailed();
                    });
        }

    }

    /**
     * Both outcomes end by dismissing the dialog; only success shows the success toast and posts
     * the bus event.
     */
    private void createContactGroup(String name ) {
        interactor.createContactGroup(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    Timber.d("Create list success %s", result);
                    showContactGroupCreatedSuccessMessage();
                    dismiss();
                }, throwable -> {
                    Timber.w(throwable, "Create list failed");
                    showContactGroupCreateFailed();
                    dismiss();
                });
    }

    /**
     * Surrounding spaces are never part of the checked or created name.
     */
    private String getName(){
        return mNameEditText.getText().toString().trim();
    }

    private void inject() {
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    private void init(){
        // textChanges emits the current text as soon as it is subscribed, so the counter shows "0
        // / 50" right after init() runs.
        RxTextView.textChanges(mNameEditText)
                .subscribe(this::showCount);
    }

    private void showContactGroupCreatedSuccessMessage() {
        Toast.makeText(getContext(), R.string.create_new_contact_group_create_success_message, Toast.LENGTH_SHORT).show();
        // The event carries a null item, so bus listeners learn that a group was added without
        // being handed a specific one.
        mRxBus.post(Event.UpdateContactEvent.success(null, false, true));
    }

    private void showContactGroupCreateFailed() {
        Toast.makeText(getContext(), R.string.create_new_contact_group_create_failed_message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows the length followed by a fixed " / 50"; for example, "Friends" gives "7 / 50". The
     * untrimmed text is counted, so spaces add to the number.
     */
    private void showCount(CharSequence s){
        mCount.setText(s.length() + " / 50");
    }

}
