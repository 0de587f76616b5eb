package com.meltavex.storage.model.vo;

import com.meltavex.commonmodel.vo.AppVO;
import com.meltavex.storage.model.rest.POJO;

/**
 * A named group of the user's contacts, with the number of contacts in it.
 */
public class ContactsGroupVO extends AppVO {

    public String name;
    public int count;

    public ContactsGroupVO() {
    }

    public ContactsGroupVO(POJO.ContactGroupItem item) {
        initFromPojo(item);
        name = item.name;
        count = item.number_of_contacts;
    }
}
