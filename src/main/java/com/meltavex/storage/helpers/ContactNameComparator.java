package com.meltavex.storage.helpers;

import com.meltavex.storage.model.vo.ContactVO;

import java.util.Comparator;

public class ContactNameComparator implements Comparator<ContactVO> {
    /**
     * Ignores case when comparing. If either name is null the two contacts are treated as equal,
     * so the order of items with null names is left unchanged. A null contact throws.
     */
    @Override
    public int compare(ContactVO fileVO1, ContactVO fileVO2) {
        if ((fileVO1.name != null) && (fileVO2.name != null)) {
            return fileVO1.name.compareToIgnoreCase(fileVO2.name);
        }

        return 0;
    }
}
