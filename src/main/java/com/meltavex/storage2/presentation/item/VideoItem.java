package com.meltavex.storage2.presentation.item;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A video row; duration is in seconds.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class VideoItem extends BaseFileItem {

    private long duration;

}
