package com.meltavex.storage2.presentation.item;

import lombok.ToString;

/**
 * The header of the groups or the contacts section, e.g. "Groups (2)".
 */
@ToString
public class DContactHeaderItem extends DContactListItem {

    private final String mTitle;
    private final int mType;

    public DContactHeaderItem(String title, int type) {
        mTitle = title;
        mType = type;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }
}
