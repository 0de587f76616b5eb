package com.meltavex.storage.model.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * An audio file on the device: a file node with its track title, artist and duration in seconds.
 */
@Getter
@Setter
public class TrackPinNode extends PinNodeVO {

    private String title;
    private String artist;
    private long duration;
}
