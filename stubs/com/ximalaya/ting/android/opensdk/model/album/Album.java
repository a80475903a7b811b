package com.ximalaya.ting.android.opensdk.model.album;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.album.Album, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class Album {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private String albumTags;
    private long includeTrackCount;
    private Announcer announcer;
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public Announcer getAnnouncer() {
        return announcer;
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
}
