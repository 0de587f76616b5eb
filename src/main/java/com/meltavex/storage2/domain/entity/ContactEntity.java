package com.meltavex.storage2.domain.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A contact of the user: server id, name, email and avatar, with the full stored data in its
 * viewer entity.
 */
@Getter
@Setter
@ToString
public class ContactEntity {
    private String id;
    private String name;
    private String email;
    private String thumbnailPath;
    private ContactViewerEntity viewerEntity;

    public ContactEntity() {
    }

    public ContactEntity(String id, String name, String email, String thumbnailPath) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.thumbnailPath = thumbnailPath;
    }
}
