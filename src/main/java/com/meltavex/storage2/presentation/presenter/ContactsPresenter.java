/*
 * Builds the contact screen's list and keeps it current. loadData fetches groups and then contacts
 * through the interactor on the io thread, turns each entity into a DContactItem, and renders one
 * list with a header before each section. getContactByGroup shows a flat list for one group
 * instead. mGroups and mContacts hold the last converted lists, and setContacts reads them rather
 * than its argument. Two RxBus subscriptions, started in the constructor, reload the data or patch
 * a single item after a delay when contacts or groups change.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;

import com.meltavex.common.ui.BasePresenter;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactGroupEntity;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DContactHeaderItem;
import com.meltavex.storage2.presentation.item.DContactItem;
import com.meltavex.storage2.presentation.item.DContactListItem;
import com.meltavex.storage2.presentation.view.fragment.IContactsFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ContactsPresenter extends BasePresenter<IContactsFragment> {

    private ContactInteractor mInteractor;
    private RxBus mRxBus;
    /**
     * Holds only the loads from loadData and getContactByGroup; the bus subscriptions made in the
     * constructor go through addSubscription instead.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Written by the convert methods on the io thread and read by setContacts on the main thread;
     * each conversion swaps in a new list rather than changing the old one.
     */
    private List<DContactListItem> mGroups = new ArrayList<>();
    private List<DContactListItem> mContacts = new ArrayList<>();

    public ContactsPresenter(@NonNull ContactInteractor interactor, @NonNull RxBus rxBus) {
        mInteractor = interactor;
        mRxBus = rxBus;
        // These subscriptions start before any view is attached, so every handler checks getView
        // before touching it.
        addSubscription(subscribeUpdateEvent());
        addSubscription(subscribeGroupUpdateEvent());
    }

    public void loadData() {
        showProgressBar();

        // concat subscribes to the contacts Single only after the groups Single succeeds, and each
        // emission calls setContacts, so the view is drawn twice per load. The first drawing pairs
        // the new groups with whatever mContacts held before (empty on the first load). If the
        // groups load fails, contacts are never requested and showError runs.
        mCompositeDisposable.add(
                Single.concat(
                        mInteractor.loadContactGroups().map(this::convertGroups),
                        mInteractor.loadContacts().map(this::convertContacts))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                // on success
                                this::setContacts,

                                // on error
                                e -> showError(e))
        );
    }

    public void getContactByGroup(String groupId){
        showProgressBar();

        // The result goes through convertContacts, so it also replaces mContacts, and a later
        // setContacts will show this group's members under the Contacts header.
        mCompositeDisposable.add(
                mInteractor.getContactByGroupId(groupId)
                        .map(this::convertContacts)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                // on success
                                this::setContact,

                                // on error
                                e -> showError(e))
        );
    }

    /**
     * Builds a new list on each load and keeps it as mContacts, so a list that the view already
     * shows is never cleared or refilled by a later load on the io thread.
     */
    private List<DContactListItem> convertContacts(List<ContactEntity> list) {
        List<DContactListItem> contacts = new ArrayList<>();
        for (ContactEntity contact : list) {
            contacts.add(new DContactItem(contact));
        }

        mContacts = contacts;
        return contacts;
    }

    private List<DContactListItem> convertGroups(List<ContactGroupEntity> list) {
        List<DContactListItem> groups = new ArrayList<>();
        for (ContactGroupEntity group : list) {
            groups.add(new DContactItem(group));
        }

        mGroups = groups;
        return groups;
    }

    /**
     * The items argument is ignored; the list is rebuilt from mGroups and mContacts. With 2 groups
     * and 0 contacts the result is "Groups (2)", both group items, then a bare "Contacts" header.
     */
    private void setContacts(List<DContactListItem> items) {
        IContactsFragment view = getView();
        if (view != null) {
            hideProgressBar();

            List<DContactListItem> result = new ArrayList<>();

            String title = "Groups";
            if(mGroups.size() > 0) {
                title += " (" + mGroups.size() + ")";
            }
            result.add(new DContactHeaderItem(title, DContactListItem.TYPE_GROUP_HEADER));
            result.addAll(mGroups);

            title = "Contacts";
            if(mContacts.size() > 0) {
                title += " (" + mContacts.size() + ")";
            }
            result.add(new DContactHeaderItem(title, DContactListItem.TYPE_CONTACT_HEADER));
            result.addAll(mContacts);

            view.showContacts(result);
        }
    }

    private void setContact(List<DContactListItem> items) {
        Timber.d("setContact list =" + items.size());
        IContactsFragment view = getView();
        if (view != null) {
            hideProgressBar();
            view.showContacts(items);
        }
    }

    private void showProgressBar() {
        IContactsFragment view = getView();
        if (view != null) {
            view.showProgressBar(true);
        }
    }

    private void hideProgressBar() {
        IContactsFragment view = getView();
        if (view != null) {
            view.showProgressBar(false);
        }
    }

    private void showError(Throwable error) {
        IContactsFragment view = getView();
        if (view != null) {
            hideProgressBar();
            view.showError(error);
        }
    }

    private Disposable subscribeUpdateEvent() {
        // A contact event is handled 3000 ms after it is posted, on the main thread. Failed events
        // are dropped, an add reloads everything, and an edit or delete hands the single item to
        // the view with the delete flag instead of reloading.
        return mRxBus.subscribe(Event.UpdateContactEvent.class)
                .delay(3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateContactEvent -> {
                    Timber.e("updateContactEvent " + updateContactEvent);
                    if(updateContactEvent.isSuccess()) {
                        if (updateContactEvent.isAdd()) {
                            loadData();
                        } else {
                            DContactItem contact = updateContactEvent.getItem();
                            IContactsFragment view = getView();
                            if (view != null) {
                                view.onDataUpdated(contact, updateContactEvent.isDelete());
                            }
                        }
                    }
                });
    }

    private Disposable subscribeGroupUpdateEvent() {
        // A successful group change reloads both sections after 1000 ms; failed group events are
        // ignored.
        return mRxBus.subscribe(Event.UpdateContactGroupEvent.class)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateContactEvent -> {
                    Timber.e("updateContactEvent " + updateContactEvent);
                    if(updateContactEvent.isSuccess()) {
                        loadData();
                    }
                });
    }
}
