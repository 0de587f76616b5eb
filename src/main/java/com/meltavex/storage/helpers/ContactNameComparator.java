/*
 * Orders ContactVO objects by name, ignoring case; if either name is null, the pair compares as
 * equal.
 */
package com.meltavex.storage.helpers;

import com.meltavex.storage.model.vo.ContactVO;

import java.util.Comparator;

public class ContactNameComparator implements Comparator<ContactVO> {
    @Override
    public int compare(ContactVO contact1, ContactVO contact2) {
        if ((contact1.name != null) && (contact2.name != null)) {
            return contact1.name.compareToIgnoreCase(contact2.name);
        }

        return 0;
    }
}
