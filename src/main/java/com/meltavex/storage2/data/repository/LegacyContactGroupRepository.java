package com.meltavex.storage2.data.repository;

import com.meltavex.storage.controller.Controller;
import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage.model.vo.ContactsGroupVO;
import com.meltavex.storage2.domain.entity.ContactGroupEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the Controller singleton's contact group VOs to entities. Every Rx method defers its work
 * to subscription time.
 */
public class LegacyContactGroupRepository implements IContactGroupRepository {

    private Controller mController = Controller.getInstance();

    @Override
    public Single<List<ContactGroupEntity>> loadItems() {
        return Single.defer(() -> Single.just(fromGroupVOs(mController.getContactGroups(null))));
    }

    @Override
    public Observable<List<ContactGroupEntity>> searchGroups(CharSequence filter) {
        return Observable.defer(() -> Observable.just(fromGroupVOs(mController.getContactGroups(filter))));
    }

    @Override
    public Single<ContactGroupEntity> createContactGroup(String name) {
        return Single.defer(() -> {
            final ContactsGroupVO group = new ContactsGroupVO();
            group.name = name;
            return mController.addContactGroup(group)
                    ? Single.just(fromGroupVO(group))
                    : Single.error(new Throwable("Create contact group failed"));
        });
    }

    @Override
    public Single<ContactGroupEntity> updateContactGroup(String uid, String name, String newName) {
        return Single.defer(() -> {
            final ContactsGroupVO group = findGroup(uid);
            if (group == null) {
                return Single.error(new Throwable("Contact group not found"));
            }
            group.name = newName;
            return mController.editContactGroup(group)
                    ? Single.just(fromGroupVO(group))
                    : Single.error(new Throwable("Edit contact group failed"));
        });
    }

    @Override
    public Completable deleteContactGroup(String uid) {
        return Completable.defer(() -> mController.deleteContactGroup(uid)
                ? Completable.complete()
                : Completable.error(new Throwable("Delete contact group failed")));
    }

    @Override
    public Single<Boolean> checkGroupNameDuplicate(String name) {
        return Single.defer(() -> mController.checkGroupNameDuplicate(name));
    }

    @Override
    public Single<Integer> addContactToGroup(String contactEmail, String groupId) {
        return Single.fromCallable(() -> {
            final ContactVO contact = mController.getContactByEmail(contactEmail);
            return mController.addContactToGroup(contact, groupId) ? 1 : -1;
        });
    }

    @Override
    public Single<Integer> removeContactFromGroup(String contactEmail, String groupId) {
        return Single.fromCallable(() -> {
            final ContactVO contact = mController.getContactByEmail(contactEmail);
            return mController.removeContactFromGroup(contact, groupId) ? 1 : -1;
        });
    }

    private ContactsGroupVO findGroup(String dbid) {
        final List<ContactsGroupVO> groups = mController.getContactGroups(null);
        if (groups != null) {
            for (ContactsGroupVO group : groups) {
                if (dbid != null && dbid.equals(group.dbid)) {
                    return group;
                }
            }
        }
        return null;
    }

    private List<ContactGroupEntity> fromGroupVOs(List<ContactsGroupVO> groups) {
        final List<ContactGroupEntity> entities = new ArrayList<>();
        if (groups != null) {
            for (ContactsGroupVO group : groups) {
                entities.add(fromGroupVO(group));
            }
        }
        return entities;
    }

    private ContactGroupEntity fromGroupVO(ContactsGroupVO group) {
        int count = 0;
        if (group.dbid != null) {
            final List<ContactVO> contacts = mController.getContactsByGroup(group.dbid);
            count = contacts != null ? contacts.size() : 0;
        }
        return new ContactGroupEntity(group.dbid, group.name, null, count);
    }
}
