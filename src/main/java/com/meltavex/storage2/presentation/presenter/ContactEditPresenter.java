/*
 * Backs the contact editing screen: it loads a contact by email, validates a new email, and
 * creates or edits a contact depending on the request code. Its interactor and RxBus fields are
 * filled in the constructor from the application component, so they are ready before any method
 * runs. A successful save posts an UpdateContactEvent on the bus. Both success and failure close
 * the screen by casting the view to ContactEidtActivity and show a toast.
 */
package com.meltavex.storage2.presentation.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage.R;
import com.meltavex.storage.MeltaVexApplication;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.RequestCode;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactViewerEntity;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.view.ContactEidtActivity;
import com.meltavex.storage2.presentation.view.IContactEditView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ContactEditPresenter extends MvpBasePresenter<IContactEditView> {
    @Inject
    ContactInteractor interactor;
    @Inject
    RxBus mRxBus;

    public ContactEditPresenter() {
        // Requires the application and its component to exist before this presenter is created.
        MeltaVexApplication.getApp().appComponent().inject(this);
    }

    /**
     * The lookup runs on the IO scheduler and results arrive on the main thread. The view may have
     * detached by then, so each callback checks for null.
     */
    public void getContactData(String email) {
        interactor.getContactByEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contactEntity -> {
                    IContactEditView view = getView();
                    if (view != null) {
                        view.showContent(contactEntity);
                    }
                }, e -> {
                    IContactEditView view = getView();
                    if (view != null) {
                        view.showError(e);
                    }
                });
    }

    /**
     * Returns the email when usable, or null after a toast naming the problem. The checks run in
     * this order: empty, duplicate, then format.
     */
    public String checkEmail(ContactEntity contact, String newEmail) {
        if (newEmail.length() == 0) {
            ToastHelper.show(R.string.notification_email_empty);
            return null;
        }
        ContactViewerEntity vEntity = contact != null ? contact.getViewerEntity() : null;
        // The duplicate scan is skipped when the email is unchanged from the contact's own, so
        // re-saving a contact is not reported as already existing. A null contact or a contact
        // without an email always gets scanned.
        if (vEntity == null || vEntity.email == null || !vEntity.email.equals(newEmail)) {
            //Check email already exist
            List<ContactVO> elements = interactor.getContacts();
            for (ContactVO entity : elements) {
                // The match is exact and case-sensitive, so an address differing only in letter
                // case is not a duplicate.
                if (entity.email != null && entity.email.equals(newEmail)) {
                    // Reading the message resource through this cast requires the view to be a
                    // ContactEidtActivity.
                    ToastHelper.show(String.format(((ContactEidtActivity) getView()).getString(R.string.notification_email_already_exist), newEmail));
                    return null;
                }

            }
        }

        if (!OpusHelper.checkCorrectEmail(newEmail)) {
            ToastHelper.show(R.string.notification_email_invalid_format);
            return null;
        } else {
            return newEmail;
        }
    }

    /**
     * callingCode selects the branch, and any other code does nothing. The list arguments become
     * escaped arrays through listToArray.
     */
    public void save(int callingCode, String replaceEmailNew, String replaceNameNew, ArrayList<String> replacePhoneStrings, ArrayList<String> replaceAddressStrings, ArrayList<String> replaceAddressRemarks, ContactEntity contactEntity) {
        //Add event
        if (callingCode == RequestCode.ACTION_CREATE_CONTACT) {
            // A new contact gets a fresh viewer entity. The success event carries no item and has
            // its last flag set to true.
            ContactEntity newEntity = new ContactEntity();
            ContactViewerEntity vEntity = new ContactViewerEntity();
            vEntity.email = replaceEmailNew;
            vEntity.name = replaceNameNew;
            vEntity.phoneNum = listToArray(replacePhoneStrings);
            vEntity.phoneRemarks = listToArray(replaceAddressStrings);
            vEntity.address = listToArray(replaceAddressRemarks);
            newEntity.setViewerEntity(vEntity);
            interactor.createContact(newEntity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(entity -> {
                        IContactEditView view = getView();
                        mRxBus.post(Event.UpdateContactEvent.success(null, false, true));
                        if (view != null) {
                            ((ContactEidtActivity) view).finish();
                        }
                        ToastHelper.show("Contact has been successfully created");
                    }, e -> {
                        IContactEditView view = getView();
                        if (view != null) {
                            ((ContactEidtActivity) view).finish();
                        }
                        ToastHelper.show("Create failed");
                    });
        } else if (callingCode == RequestCode.EDIT_CONTACT) {

            // Edits only when the contact already has a viewer entity. Otherwise nothing is saved
            // and no feedback is shown.
            if (contactEntity.getViewerEntity() != null) {
                // The entity is changed in place before the request, so the caller's object keeps
                // the new values even if the edit fails.
                contactEntity.setName(replaceNameNew);
                ContactViewerEntity vEntity = contactEntity.getViewerEntity();
                vEntity.email = replaceEmailNew;
                vEntity.name = replaceNameNew;
                vEntity.phoneNum = listToArray(replacePhoneStrings);
                vEntity.phoneRemarks = listToArray(replaceAddressStrings);
                vEntity.address = listToArray(replaceAddressRemarks);

                interactor.editContact(contactEntity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> {
                            IContactEditView view = getView();
                            if (view != null) {
                                ((ContactEidtActivity) view).finish();
                            }
                            // The entity returned by the interactor, not the one passed in, is
                            // wrapped for the event.
                            DContactItem item = new DContactItem(entity);
                            mRxBus.post(Event.UpdateContactEvent.success(item, false, false));
                            ToastHelper.show("Contact has been successfully edited");
                        }, e -> {
                            IContactEditView view = getView();
                            if (view != null) {
                                ((ContactEidtActivity) view).finish();
                            }
                            ToastHelper.show("Edit Failed");
                        });
            }
        }
    }

    /**
     * Copies the list into an array and puts a backslash before each double quote. For example,
     * ab"c becomes ab\"c. A null element throws on contains.
     */
    private String[] listToArray(ArrayList<String> values) {

        String[] array = new String[values.size()];

        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (value.contains("\"")) {
                value = value.replace("\"", "\\\"");
            }
            array[i] = value;
        }
        return array;
    }

}
