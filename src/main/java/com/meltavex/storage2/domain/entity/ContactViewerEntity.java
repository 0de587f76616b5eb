package com.meltavex.storage2.domain.entity;

/**
 * Full data of one contact, copied field by field from and to the stored contact.
 */
public class ContactViewerEntity {
    public int id;
    public String dbid;
    public long modified;
    public long created;
    public long anymodified;
    public String email;
    public String name;
    public int friend;
    public String quicklisted;
    public String thumbnailPath;
    public String[] phoneNum;
    public String[] phoneRemarks;
    public String[] address;
    public String[] groups;
    public int cnt_unseen_sharedbycontact;
    public int isSharedPinned;
    public int cnt_total_sharedbycontact;
    public int cnt_total_sharedtocontact;
    public int cnt_total_sharedbycontact_list;
    public int cnt_total_sharedtocontact_list;
    public String contactUid;
}
