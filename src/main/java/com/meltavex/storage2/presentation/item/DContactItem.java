package com.meltavex.storage2.presentation.item;

import com.meltavex.storage2.domain.entity.ContactEntity;
import com.meltavex.storage2.domain.entity.ContactGroupEntity;

import lombok.ToString;

/**
 * A contact (title = name, info = email) or a contact group (title = name, info = member count)
 * row of the contacts screen.
 */
@ToString
public class DContactItem extends DContactListItem {

    private String mId;
    private String mTitle;
    private String mInfo;
    private String mThumbnailPath;
    private int mType;

    public DContactItem(String id, int type) {
        mId = id;
        mType = type;
    }

    public DContactItem(String id, String title, String info, int type) {
        mId = id;
        mTitle = title;
        mInfo = info;
        mType = type;
    }

    public DContactItem(ContactEntity entity) {
        mId = entity.getId();
        mTitle = entity.getName();
        mInfo = entity.getEmail();
        mThumbnailPath = entity.getThumbnailPath();
        mType = TYPE_CONTACT;
    }

    public DContactItem(ContactGroupEntity entity) {
        mId = entity.getId();
        mTitle = entity.getName();
        mInfo = entity.getCount() == 1 ? "1 contact" : entity.getCount() + " contacts";
        mType = TYPE_GROUP;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getInfo() {
        return mInfo;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    @Override
    public int getType() {
        return mType;
    }
}
