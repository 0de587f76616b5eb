/*
 * Collects recipients for sharing one node and submits the share. loadData() fetches the node's
 * existing shares into mShared. New recipients, added one at a time, from a group's contacts or
 * from a typed email, accumulate in mMembers with the current permission. initEvents() listens on
 * the RxBus for permission changes, TTL changes and deletions, and refreshes the matching list in
 * the view. submit() checks the combined size of both lists against a plan-based limit before
 * calling the node interactor, and every subscription goes into one CompositeDisposable that
 * dispose() ends.
 */
package com.meltavex.storage2.presentation.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.meltavex.storage.R;
import com.meltavex.storage.analytics.AnalyticsHelper;
import com.meltavex.storage.analytics.AnalyticsScope;
import com.meltavex.storage.analytics.event.Events;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.helpers.OpusHelper;
import com.meltavex.storage.helpers.ToastHelper;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactViewerEntity;
import com.meltavex.storage2.domain.entity.NodeDescriptor;
import com.meltavex.storage2.domain.interactor.ContactInteractor;
import com.meltavex.storage2.domain.interactor.files.NodeInteractor;
import com.meltavex.storage2.domain.repository.event.Event;
import com.meltavex.storage2.domain.repository.event.RxBus;
import com.meltavex.storage2.presentation.item.DShareItem;
import com.meltavex.storage2.presentation.item.PermissionItem;
import com.meltavex.storage2.presentation.view.fragment.IMembersAddFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class MembersAddPresenter extends MvpBasePresenter<IMembersAddFragment> {

    /**
     * New recipients that the node is not yet shared with. Together with mShared it forms the full
     * recipient list that sendShare() sends, and duplicates across both lists are detected by
     * email.
     */
    @Nullable
    private ArrayList<DShareItem> mMembers = new ArrayList<>();

    @Nullable
    private List<DShareItem> mShared = new ArrayList<>();

    /**
     * Applied to each member as it is added, so it has to be set before setMembers(),
     * addShareItem() or a typed email adds anyone.
     */
    private PermissionItem mPermission;

    /**
     * Stored by submit() and read later by sendShare(), which may run only after an async contact
     * lookup.
     */
    private String mMessage;

    private RxBus mRxBus;

    @Nullable
    private NodeDescriptor mNodeDescriptor;

    /**
     * Set when an existing share is edited or removed. It lets submit() go on to sending even when
     * mMembers is empty.
     */
    private boolean isSharedChanged = false;

    /**
     * After dispose() this composite is disposed, and RxJava disposes anything added to it
     * afterwards right away, so calls made after dispose() deliver no results.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @NonNull
    private ContactInteractor mContactInteractor;

    @NonNull
    private NodeInteractor mNodeInteractor;

    public MembersAddPresenter(@NonNull NodeInteractor interactor,
                               @NonNull ContactInteractor contactInteractor,
                               @NonNull RxBus rxBus) {
        if (interactor == null)
            throw new NullPointerException("interactor");

        if (contactInteractor == null)
            throw new NullPointerException("contactInteractor");

        if (rxBus == null)
            throw new NullPointerException("rxBus");

        mNodeInteractor = interactor;
        mContactInteractor = contactInteractor;
        mRxBus = rxBus;
    }

    public void setPermission(PermissionItem permission) {
        mPermission = permission;
    }

    @Nullable
    public ArrayList<DShareItem> getMembers() {
        return mMembers;
    }

    /**
     * Overwrites each incoming item's permission with mPermission before replacing the list, so
     * any permission the items carried is lost.
     */
    public void setMembers(@Nullable ArrayList<DShareItem> members) {
        for (DShareItem member : members)
            member.setPermission(mPermission);

        mMembers = members;
        updateShareItems();
    }

    /**
     * Shows loading first. The shares arrive on the main thread and replace mShared, which
     * setSharedItems() then pushes to the view.
     */
    public void loadData(@NonNull NodeDescriptor nodeDescriptor) {
        if (nodeDescriptor == null)
            throw new NullPointerException("nodeDescriptor");

        showLoading();
        mNodeDescriptor = nodeDescriptor;
        mCompositeDisposable.add(mNodeInteractor.getShareEntities(nodeDescriptor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSharedItems, this::showError));

    }

    public void submit(String message, String email) {
        prepareToShare(message, email);
    }

    /**
     * There are three outcomes. A valid email is looked up or created as a contact and then
     * shared. With no members and no edits to existing shares, a toast is shown and nothing is
     * sent. Otherwise the share is sent, so an invalid email with two selected members goes
     * straight to sending.
     */
    private void prepareToShare(String message, String email) {
        mMessage = message;
        if (email != null && OpusHelper.checkCorrectEmail(email))
            createNewMember(email);
        else if ((mMembers == null || mMembers.size() == 0) && !isSharedChanged)
            ToastHelper.show(R.string.contacts_empty_screen_message);
        else
            prepareSendShare();
    }

    private void prepareSendShare() {
        // Sends to the union of new members and existing shares, so the limit below counts both.
        final ArrayList<DShareItem> result = new ArrayList<>();
        result.addAll(mMembers);
        result.addAll(mShared);

        // the number of recipients per share is limited by the current plan
        mCompositeDisposable.add(Single.just(Controller.getInstance().getCurrentPlanName())
                .map(planName -> planName != null && planName.contains("Axel Pro"))
                .subscribe(isProPlan -> {
                    // The plan counts as Pro when its name contains a fixed substring, and a null
                    // name counts as not Pro. With 20 members and 10 existing shares, the 30
                    // recipients pass on Pro (under 100) but reach the other limit of 25, so a
                    // toast is shown instead.
                    if (isProPlan) {
                        if (result.size() >= 100)
                            ToastHelper.show(R.string.pro_account_spam_share_message);
                        else
                            sendShare(result);
                    } else {
                        if (result.size() >= 25)
                            ToastHelper.show(R.string.free_account_spam_share_message);
                        else
                            sendShare(result);
                    }
                }));
    }

    /**
     * Looks up the contact by email. If the lookup fails, the fallback builds a contact whose name
     * and email are both the address, and creates it. A result with an id is added to mMembers
     * unless that email is already in either list, and then the share is sent. A result without an
     * id waits for the next CreateContactEvent on the bus, takes its database id as the id of the
     * contact built in the fallback, then adds it and sends the same way.
     */
    private void createNewMember(String email) {
        final ContactEntity contact = new ContactEntity();
        mCompositeDisposable.add(mContactInteractor.getContactByEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    contact.setName(email);
                    contact.setEmail(email);
                    final ContactViewerEntity viewerEntity = new ContactViewerEntity();

                    viewerEntity.email = email;
                    viewerEntity.name = email;

                    contact.setViewerEntity(viewerEntity);

                    return mContactInteractor.createContact(contact);
                })
                .subscribe(res -> {
                    if (OpusHelper.checkString(res.getId()) != null) {
                        final DShareItem newItem = new DShareItem(res, mPermission);
                        if (!isContactExist(newItem))
                            mMembers.add(newItem);
                        prepareSendShare();
                    } else {
                        // take(1) ends this bus subscription after the first create event, so
                        // later contact creations do not trigger another share.
                        mCompositeDisposable.add(mRxBus.subscribe(Event.CreateContactEvent.class)
                                .take(1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(event -> {
                                    contact.setId(event.getDbid());
                                    final DShareItem newItem = new DShareItem(contact, mPermission);
                                    if (!isContactExist(newItem))
                                        mMembers.add(newItem);
                                    prepareSendShare();
                                }));
                    }
                }, throwable -> {
                    Timber.e(throwable, throwable.getMessage());
                    showError(throwable);
                }));
    }

    @Nullable
    public List<DShareItem> getSharedMembers() {
        return mShared;
    }

    private void setSharedItems(List<DShareItem> shared) {
        mShared = shared;

        final IMembersAddFragment view = getView();
        if (view != null)
            view.setShared(mShared);
    }

    /**
     * Null items and types other than group or contact are ignored. A group expands asynchronously
     * into its contacts, and each one is added through addShare(), so a duplicate only raises a
     * toast. A single contact also gets mPermission and the view is refreshed at once.
     */
    public void addShareItem(@Nullable DShareItem item) {
        if (item != null) {
            if (item.getType() == DShareItem.TYPE.GROUP) {
                mCompositeDisposable.add(mContactInteractor.getContactByGroupId(item.getGroupId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::addShares, this::showError));
            } else if (item.getType() == DShareItem.TYPE.CONTACT) {
                item.setPermission(mPermission);
                addShare(item);
                updateShareItems();
            }
        }
    }

    /**
     * Permission changes and deletions are handled as soon as the bus emits them, while TTL
     * changes are applied one second later. The handlers dispatch on the item's type: SHARE items
     * touch mShared, and all others touch mMembers.
     */
    public void initEvents() {
        mCompositeDisposable.add(mRxBus.subscribe(Event.ChangeMemberPermission.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    updateShareItem(res.getShareItem());
                }, this::showError));

        mCompositeDisposable.add(mRxBus.subscribe(Event.ChangeTTL.class)
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    updateTTL(res.getPermissionItem());
                }, this::showError));

        mCompositeDisposable.add(mRxBus.subscribe(Event.DeleteMember.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    deleteMember(res.getShareItem());
                }, this::showError));
    }

    public void dispose() {
        mCompositeDisposable.dispose();
    }

    private void showError(Throwable throwable) {
        final IMembersAddFragment view = getView();
        if (view != null)
            view.showError(throwable);
    }

    private void showLoading() {
        final IMembersAddFragment view = getView();
        if (view != null)
            view.showLoading();

    }

    private void updateShareItems() {
        final IMembersAddFragment view = getView();
        if (view != null)
            view.setMembers(mMembers);
    }

    private void updateSharedItems() {
        final IMembersAddFragment view = getView();
        if (view != null)
            view.setShared(mShared);
    }

    private void addShares(List<ContactEntity> items) {
        for (ContactEntity contact : items)
            addShare(new DShareItem(contact, mPermission));

        updateShareItems();
    }

    private void addShare(DShareItem item) {
        if (isContactExist(item))
            showToast(R.string.member_have_already_shared);
        else {
            item.setIsSelected(true);
            mMembers.add(item);
        }
    }

    private void updateShareItem(DShareItem shareItem) {
        if (shareItem == null)
            return;

        if (shareItem.getType() == DShareItem.TYPE.SHARE)
            updateShared(shareItem);
        else
            updateShare(shareItem);
    }

    /**
     * Makes no change to the list. It only pushes mMembers to the view again when a member with
     * the same email is present.
     */
    private void updateShare(DShareItem item) {
        if (mMembers == null || mMembers.size() == 0)
            return;

        for (DShareItem member : mMembers)
            if (member.getEmail().equals(item.getEmail())) {
                updateShareItems();
                break;
            }
    }

    /**
     * Matching is by email. A match counts as a change to existing shares, which allows a submit
     * with no new members.
     */
    private void updateShared(DShareItem item) {
        if (mShared == null || mShared.size() == 0)
            return;

        for (DShareItem shared : mShared)
            if (shared.getEmail().equals(item.getEmail())) {
                isSharedChanged = true;
                updateSharedItems();
                break;
            }
    }

    /**
     * Copies the new permission onto the first existing share whose email matches the permission's
     * email. New members in mMembers are not touched.
     */
    private void updateTTL(PermissionItem permission) {
        if (mShared == null || mShared.size() == 0)
            return;

        for (DShareItem shared : mShared)
            if (shared.getEmail().equals(permission.getEmail())) {
                shared.setPermission(permission);
                updateSharedItems();
                break;
            }
    }

    private void deleteMember(DShareItem shareItem) {
        if (shareItem == null)
            return;

        if (shareItem.getType() == DShareItem.TYPE.SHARE)
            deleteShared(shareItem);
        else
            deleteShare(shareItem);
    }

    /**
     * The analytics event is logged before the search, so it is recorded even when no member has
     * that email.
     */
    private void deleteShare(DShareItem item) {
        if (mMembers == null || mMembers.size() == 0)
            return;

        AnalyticsHelper.logEvent("Remove this member",
                AnalyticsScope.getInstance().getContentCategoryByScope(),
                "Add people");

        for (DShareItem member : mMembers)
            if (member.getEmail().equals(item.getEmail())) {
                mMembers.remove(item);
                updateShareItems();
                break;
            }
    }

    private void deleteShared(DShareItem item) {
        if (mShared == null || mShared.size() == 0)
            return;

        for (DShareItem shared : mShared)
            if (shared.getEmail().equals(item.getEmail())) {
                mShared.remove(item);
                isSharedChanged = true;
                updateSharedItems();
                break;
            }
    }

    /**
     * Compares emails across both new members and existing shares. Matching is exact and
     * case-sensitive, as String.equals is.
     */
    private boolean isContactExist(DShareItem contact) {
        final ArrayList<DShareItem> result = new ArrayList<>();
        result.addAll(mMembers);
        result.addAll(mShared);

        for (DShareItem item : result)
            if (item.getEmail().equals(contact.getEmail()))
                return true;

        return false;
    }

    /**
     * On success it logs, shows a toast and closes the view. On failure it only shows a toast, and
     * the recipients stay in place.
     */
    private void sendShare(@NonNull List<DShareItem> result) {
        AnalyticsHelper.logEvent("Submit",
                AnalyticsScope.getInstance().getContentCategoryByScope(),
                "Add people");

        mCompositeDisposable.add(mNodeInteractor.share(mNodeDescriptor, result, mMessage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    Timber.d("Node share success, id = %s", mNodeDescriptor.getId());
                    AnalyticsHelper.logEvent(Events.shareWithContact());
                    showToast(R.string.node_share__success_message);
                    close();
                }, throwable -> {
                    Timber.d("Node share failed, id = %s", mNodeDescriptor.getId());
                    showToast(R.string.node_share__failed_message);
                }));
    }

    private void showToast(int messageId) {
        final IMembersAddFragment view = getView();
        if (view != null)
            view.showToast(messageId);
    }

    private void close() {
        final IMembersAddFragment view = getView();
        if (view != null)
            view.close();
    }
}
