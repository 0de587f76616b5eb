package com.meltavex.storage2.presentation.item;

import java.util.Date;

import lombok.Data;

/**
 * What every media row (photo, video, track) shows: id, thumbnail, size and creation date.
 */
@Data
public class BaseFileItem {

    private String id;
    private String thumbnailPath;
    private long size;
    private Date created;

}
