package com.meltavex.storage2.presentation.item;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A music track row: title, artist and duration in seconds.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TrackItem extends BaseFileItem {

    private String title;
    private String artist;
    private long duration;

}
