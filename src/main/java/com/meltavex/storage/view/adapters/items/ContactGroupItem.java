/*
 * Row for a contact group that takes its name, its count and the CONTACT_GROUP type from the group
 * object; a second constructor builds a row with no object and a given count and type.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.model.vo.ContactsGroupVO;

public class ContactGroupItem extends AppItem {

    public String emails;

    public ContactsGroupVO contactGroup;

    public ContactGroupItem(ContactsGroupVO vo) {
        super(vo);
        setVO(vo);
    }

    public ContactGroupItem(int count, int type) {
        super(null);

        this.type= type;
        this.count = count;
    }

    public void update(ContactsGroupVO contact) {
        super.update(contact);
        setVO(contact);
    }

    /**
     * Dereferences vo, so it must not be null.
     */
    private void setVO(ContactsGroupVO vo) {
        contactGroup = vo;
        name = contactGroup.name;
        count = contactGroup.count;
        type = CONTACT_GROUP;
    }
}
