/*
 * Extends NodeEntity with a track's title, artist and duration, read once from a TrackPinNode in
 * the constructor and then exposed through getters only.
 */
package com.meltavex.storage2.domain.entity;

import com.meltavex.storage.model.vo.TrackPinNode;

public class TrackNodeEntity extends NodeEntity {

    private String title;
    private String artist;
    private long duration;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    public TrackNodeEntity(TrackPinNode trackPinNode, String storageId){
        // Java requires the super call to come first, so the superclass constructor receives the
        // arguments before the null checks below run.
        super(trackPinNode, storageId);
        if (trackPinNode == null){
            throw new NullPointerException("trackPinNode");
        }
        if (storageId == null){
            throw new NullPointerException("storageId");
        }
        this.title = trackPinNode.getTitle();
        this.artist = trackPinNode.getArtist();
        this.duration = trackPinNode.getDuration();
    }
}
