package com.meltavex.storage2.data.repository;

import com.meltavex.storage2.domain.entity.ContactGroupEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Contact groups: list, search, create, rename, delete, and group membership of contacts.
 */
public interface IContactGroupRepository {

    Single<List<ContactGroupEntity>> loadItems();

    Observable<List<ContactGroupEntity>> searchGroups(CharSequence filter);

    Single<ContactGroupEntity> createContactGroup(String name);

    /**
     * Renames the group uid, now called name, to newName.
     */
    Single<ContactGroupEntity> updateContactGroup(String uid, String name, String newName);

    Completable deleteContactGroup(String uid);

    Single<Boolean> checkGroupNameDuplicate(String name);

    /**
     * @return 1 when the contact (given by email) was added, -1 otherwise
     */
    Single<Integer> addContactToGroup(String contactEmail, String groupId);

    Single<Integer> removeContactFromGroup(String contactEmail, String groupId);
}
