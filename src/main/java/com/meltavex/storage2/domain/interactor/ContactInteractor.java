/*
 * Forwards contact and contact-group requests to one of two repositories and returns their results
 * unchanged, mostly as RxJava Single, Observable or Completable values. Loading, searching,
 * creating, editing and deleting single contacts go to the contact repository. Group creation,
 * renaming, deletion, duplicate-name checks and membership changes go to the group repository. The
 * interactor keeps no state beyond the two repository references.
 */
package com.meltavex.storage2.domain.interactor;

import com.meltavex.storage.model.vo.ContactVO;
import com.meltavex.storage2.data.repository.IContactGroupRepository;
import com.meltavex.storage2.data.repository.IContactRepository;
import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactGroupEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class ContactInteractor {

    private IContactRepository contactRepository;
    private IContactGroupRepository contactGroupRepository;

    public ContactInteractor(IContactRepository contactRepository, IContactGroupRepository contactGroupRepository) {
        this.contactRepository = contactRepository;
        this.contactGroupRepository = contactGroupRepository;
    }

    public Single<List<ContactEntity>> loadContacts(){
        return contactRepository.loadItems();
    }

    public Single<List<ContactGroupEntity>> loadContactGroups(){
        return contactGroupRepository.loadItems();
    }

    public Observable<List<ContactEntity>> searchContacts(CharSequence query) {
        return contactRepository.searchContacts(query);
    }

    /**
     * Takes the same query as searchContacts but uses the repository's device search.
     */
    public Observable<List<ContactEntity>> searchContactsFromDevice(CharSequence query) {
        return contactRepository.searchContactsFromDevice(query);
    }

    public Observable<List<ContactGroupEntity>> searchContactGroups(CharSequence query){
        return contactGroupRepository.searchGroups(query);
    }

    public Single<List<ContactEntity>> getContactByGroupId(String groupId){
        return contactRepository.getContactsByGroupId(groupId);
    }

    public Single<ContactEntity> createContact(ContactEntity contactEntity){
        return contactRepository.createContact(contactEntity);
    }

    public Single<ContactEntity> editContact(ContactEntity contactEntity){
        return contactRepository.updateContact(contactEntity);
    }

    public Completable deleteContact(String uid){
        return contactRepository.deleteContact(uid);
    }

    public Single<ContactGroupEntity> createContactGroup(String name){
        return contactGroupRepository.createContactGroup(name);
    }

    /**
     * Forwards the uid, current name and new name unchanged; nothing here compares or validates
     * them.
     */
    public Single<ContactGroupEntity> editContactGroup(String uid, String name, String newName){
        return contactGroupRepository.updateContactGroup(uid, name, newName);
    }

    public Completable deleteContactGroup(String uid){
        return contactGroupRepository.deleteContactGroup(uid);
    }

    public Single<ContactEntity> getContactByEmail(String email){
        return contactRepository.getContactByEmail(email);
    }

    /**
     * The one synchronous call here: it returns an ArrayList of ContactVO directly instead of a
     * reactive type.
     */
    public ArrayList<ContactVO> getContacts(){
        return contactRepository.getContacts();
    }

    /**
     * Returns the repository's answer as a Single; nothing in this class runs this check before
     * creating or renaming a group.
     */
    public Single<Boolean> checkGroupNameDuplicate(String newName){
        return contactGroupRepository.checkGroupNameDuplicate(newName);
    }

    /**
     * isAdd picks the repository call; both calls take the contact's email and the group id and
     * return the repository's Integer result.
     */
    public Single<Integer> addOrRemoveContactFromGroup(String contactEmail, String groupId, boolean isAdd) {
        if (isAdd) {
            return contactGroupRepository.addContactToGroup(contactEmail, groupId);
        } else {
            return contactGroupRepository.removeContactFromGroup(contactEmail, groupId);
        }
    }
}
