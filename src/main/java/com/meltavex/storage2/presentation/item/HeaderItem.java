package com.meltavex.storage2.presentation.item;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A day header of a media list: the day and how many files were created on it.
 */
@Data
@AllArgsConstructor
public class HeaderItem {

    private Date created;
    private int filesCount;
    private boolean selected;

}
