package com.meltavex.storage2.domain.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A contact group: server id, name, description and how many contacts it holds.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ContactGroupEntity {
    private String id;
    private String name;
    private String description;
    private int count;
}
