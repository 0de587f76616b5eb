/*
 * Plain holder for someone to invite, identified by a contact or by a bare email, with a type
 * string taken from the three constants.
 */
package com.meltavex.storage.view.adapters.items;

import com.meltavex.storage.model.vo.ContactVO;

public class InviteUser {

    public static final String TYPE_CONTACTS = "contacts";
    public static final String TYPE_EMAILS = "emails";
    public static final String TYPE_USERS = "users";

    public String id;
    public String type;
    public String email;
    public String name;
    public String thumbnailPath;

    /**
     * A bare email serves as both id and email, with an empty name.
     */
    public InviteUser(String email, String type) {
        this.id = email;
        this.name = "";
        this.email = id;
        this.type = type;
    }

    /**
     * Dereferences contactVO, so it must not be null.
     */
    public InviteUser(ContactVO contactVO, String type) {
        this.id = contactVO.dbid;
        this.name = contactVO.name;
        this.email = contactVO.email;
        this.type = type;
    }
}
