package com.ximalaya.ting.android.opensdk.model.album;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum, which this build cannot have.
 * Only the members the app calls (TrackBean); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class SubordinatedAlbum {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }
}
