package com.ximalaya.ting.android.opensdk.model.track;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.track.TrackList, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class TrackList {
    private int albumId;
    private String albumTitle;
    private String albumIntro;
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;
    private List<Track> tracks = new ArrayList<Track>();

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
