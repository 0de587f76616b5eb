/*
 * Implements the contact repository on top of the Controller singleton and converts between
 * ContactVO and ContactEntity. Each reactive method wraps its work in defer, so the Controller is
 * called at subscription, not when the method is called, and every new subscription repeats the
 * call. Failures come out as plain Throwable errors. fromContactVO and fromContactEntity map the
 * same fields in both directions.
 */
package com.meltavex.storage2.data.repository;

import com.meltavex.common.util.TextUtils;
import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactViewerEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class LegacyContactRepository implements IContactRepository {

    /**
     * Fetched once per repository instance and shared by every method.
     */
    private Controller mController = Controller.getInstance();

    @Override
    public Single<List<ContactEntity>> loadItems() {
        // An empty contact list is emitted as an empty list, not as an error, unlike
        // getContactsByGroupId.
        return Single.defer(() -> {
            final List<ContactEntity> filterEntity = new ArrayList<>();
            for (ContactVO vo : mController.getContacts()) {
                filterEntity.add(fromContactVO(vo));
            }
            return Single.just(filterEntity);
        });
    }

    @Override
    public Observable<List<ContactEntity>> searchContactsFromDevice(CharSequence filter) {
        return Observable.defer(() -> {
            final List<ContactEntity> filterEntity = new ArrayList<>();
            for (ContactVO vo : mController.getContactsFromDevice(filter)) {
                filterEntity.add(fromContactVO(vo));
            }
            return Observable.just(filterEntity);
        });
    }

    @Override
    public Observable<List<ContactEntity>> searchContacts(CharSequence filter) {
        return Observable.defer(() -> {
            final List<ContactEntity> filterEntity = new ArrayList<>();
            for (ContactVO vo : mController.getContacts(filter)) {
                filterEntity.add(fromContactVO(vo));
            }
            return Observable.just(filterEntity);
        });
    }

    @Override
    public Single<List<ContactEntity>> getContactsByGroupId(String groupId) {
        return Single.defer(() -> {
            final List<ContactEntity> entities = new ArrayList<>();
            final List<ContactVO> groupContacts = mController.getContactsByGroup(groupId);

            // A null result and an empty group both become the same error, so callers cannot tell
            // an empty group from a failed lookup.
            if (groupContacts == null || groupContacts.size() <= 0) {
                return Single.error(new Throwable("Failed search contacts"));
            }

            for (ContactVO vo : groupContacts) {
                entities.add(fromContactVO(vo));
            }

            return Single.just(entities);
        });
    }

    @Override
    public Single<ContactEntity> createContact(ContactEntity contact) {
        return Single.defer(() -> {
            final ContactVO contactVO = fromContactEntity(contact);
            mController.addContact(contactVO);
            // Emits the entity that was passed in. Nothing is copied back from the VO after
            // addContact.
            return Single.just(contact);
        });
    }

    @Override
    public Single<ContactEntity> updateContact(ContactEntity contact) {
        return Single.defer(() -> {
            final ContactVO contactVO = fromContactEntity(contact);
            mController.editContact(contactVO);
            return Single.just(contact);
        });
    }

    @Override
    public Completable deleteContact(String email) {
        return Completable.defer(() -> {
            final ContactVO contactByEmail = mController.getContactByEmail(email);
            // The && skips deleteContact when no contact matches. An unknown email and a false
            // result from the Controller give the same error.
            boolean result = contactByEmail != null && mController.deleteContact(contactByEmail);

            return result
                    ? Completable.complete()
                    : Completable.error(new Throwable("Delete contact failed"));
        });
    }

    @Override
    public Single<ContactEntity> getContactByEmail(String email) {
        // getContact runs twice per subscription, once for the null check and once for the value,
        // so the Controller is queried twice. An empty email gives the error with no lookup.
        return Single.defer(() -> getContact(email) != null
                ? Single.just(getContact(email))
                : Single.error(new Throwable("Failed to get contact")));
    }

    @Override
    public ArrayList<ContactVO> getContacts() {
        // Not deferred and not converted: this returns the Controller's list right away.
        return mController.getContacts();
    }

    private ContactEntity getContact(String email) {
        // An empty email skips the lookup. A non-empty email with no match returns null.
        if (!TextUtils.isEmpty(email)) {
            final ContactVO vo = mController.getContactByEmail(email);
            return vo != null ? fromContactVO(vo) : null;
        }
        return null;
    }

    /**
     * Returns null when the entity or its viewer entity is missing. id, dbid, the timestamps and
     * anymodified are copied only when dbid is set, so a contact without a dbid reaches the
     * Controller with defaults for those fields. The timestamps are divided by 1000 to undo the
     * scaling in fromContactVO.
     */
    private ContactVO fromContactEntity(ContactEntity entity) {
        if (entity == null || entity.getViewerEntity() == null) {
            return null;
        }

        final ContactViewerEntity viewerEntity = entity.getViewerEntity();

        final ContactVO contactVO = new ContactVO();
        if (viewerEntity.dbid != null) {
            contactVO.id = viewerEntity.id;
            contactVO.dbid = viewerEntity.dbid;
            contactVO.modified = viewerEntity.modified / 1000L;
            contactVO.created = viewerEntity.created / 1000L;
            contactVO.anymodified = viewerEntity.anymodified;
        }
        contactVO.email = viewerEntity.email;
        contactVO.name = viewerEntity.name;
        contactVO.friend = viewerEntity.friend;
        contactVO.quicklisted = viewerEntity.quicklisted;
        contactVO.thumbnailPath = viewerEntity.thumbnailPath;
        contactVO.phoneNum = viewerEntity.phoneNum;
        contactVO.phoneRemarks = viewerEntity.phoneRemarks;
        contactVO.address = viewerEntity.address;
        contactVO.groups = viewerEntity.groups;
        contactVO.cnt_unseen_sharedbycontact = viewerEntity.cnt_unseen_sharedbycontact;
        contactVO.isSharedPinned = viewerEntity.isSharedPinned;
        contactVO.cnt_total_sharedbycontact = viewerEntity.cnt_total_sharedbycontact;
        contactVO.cnt_total_sharedtocontact = viewerEntity.cnt_total_sharedtocontact;
        contactVO.cnt_total_sharedbycontact_list = viewerEntity.cnt_total_sharedbycontact_list;
        contactVO.cnt_total_sharedtocontact_list = viewerEntity.cnt_total_sharedtocontact_list;
        contactVO.contactUid = viewerEntity.contactUid;

        return contactVO;
    }

    private ContactEntity fromContactVO(ContactVO vo) {

        // The constructor gets only key fields. The full field set goes into the viewer entity,
        // which is the only part fromContactEntity reads back.
        final ContactEntity entity = new ContactEntity(vo.getDbid(), vo.name, vo.email, vo.thumbnailPath);

        final ContactViewerEntity viewerEntity = new ContactViewerEntity();

        viewerEntity.id = vo.id;
        viewerEntity.dbid = vo.dbid;
        // Seconds to milliseconds, e.g. 1500000000 becomes 1500000000000. The reverse mapping
        // divides by 1000 again, so a round trip keeps seconds in the VO. anymodified
        // is not scaled.
        viewerEntity.modified = vo.modified * 1000L;
        viewerEntity.created = vo.created * 1000L;
        viewerEntity.anymodified = vo.anymodified;
        viewerEntity.email = vo.email;
        viewerEntity.name = vo.name;
        viewerEntity.friend = vo.friend;
        viewerEntity.quicklisted = vo.quicklisted;
        viewerEntity.thumbnailPath = vo.thumbnailPath;
        viewerEntity.phoneNum = vo.phoneNum;
        viewerEntity.phoneRemarks = vo.phoneRemarks;
        viewerEntity.address = vo.address;
        viewerEntity.groups = vo.groups;
        viewerEntity.cnt_unseen_sharedbycontact = vo.cnt_unseen_sharedbycontact;
        viewerEntity.isSharedPinned = vo.isSharedPinned;
        viewerEntity.cnt_total_sharedbycontact = vo.cnt_total_sharedbycontact;
        viewerEntity.cnt_total_sharedtocontact = vo.cnt_total_sharedtocontact;
        viewerEntity.cnt_total_sharedbycontact_list = vo.cnt_total_sharedbycontact_list;
        viewerEntity.cnt_total_sharedtocontact_list = vo.cnt_total_sharedtocontact_list;
        viewerEntity.contactUid = vo.contactUid;

        // This must be attached, because fromContactEntity returns null for an entity without a
        // viewer entity.
        entity.setViewerEntity(viewerEntity);

        return entity;
    }
}
