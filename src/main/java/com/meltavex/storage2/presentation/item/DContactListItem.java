package com.meltavex.storage2.presentation.item;

/**
 * A row of the contacts screen: a contact, a group, or the header of one of the two sections.
 */
public abstract class DContactListItem {

    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CONTACT_HEADER = 2;
    public static final int TYPE_GROUP_HEADER = 3;

    public abstract int getType();

    public abstract String getTitle();
}
