package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.track.Track, which this build cannot have.
 * Only the members the app calls (TrackBean, AlbumMangger); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class Track {
    private long dataId;
    private String trackTitle;
    private int duration;
    private SubordinatedAlbum album;
    private String playUrl24M4a;
    private String playUrl32;
    private String playUrl64;
    private String playUrl64M4a;

    public long getDataId() {
        return dataId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public String getPlayUrl24M4a() {
        return playUrl24M4a;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }
}
