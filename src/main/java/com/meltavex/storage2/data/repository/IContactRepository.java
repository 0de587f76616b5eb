/*
 * Contract for contact storage. It offers reactive loading, searching, group lookup, create,
 * update, delete and email lookup over ContactEntity, plus one synchronous getContacts that
 * returns raw ContactVO objects.
 */
package com.meltavex.storage2.data.repository;

import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage2.domain.entity.ContactEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface IContactRepository {
    Single<List<ContactEntity>> loadItems();

    Observable<List<ContactEntity>> searchContactsFromDevice(CharSequence filter);

    Observable<List<ContactEntity>> searchContacts(CharSequence filter);

    Single<List<ContactEntity>> getContactsByGroupId(String groupId);

    Single<ContactEntity> createContact(ContactEntity contact);

    Single<ContactEntity> updateContact(ContactEntity contact);

    /**
     * A contact is deleted by its email, not by an entity.
     */
    Completable deleteContact(String email);

    Single<ContactEntity> getContactByEmail(String email);

    ArrayList<ContactVO> getContacts();
}
