package com.meltavex.storage2.domain.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * The signed-in user's profile as the navigation drawer header shows it.
 */
@Getter
@ToString
@AllArgsConstructor
public class ProfileEntity {
    private String id;
    private String email;
    private String nameFirst;
    private String nameLast;
    private String thumbnailPath;
}
