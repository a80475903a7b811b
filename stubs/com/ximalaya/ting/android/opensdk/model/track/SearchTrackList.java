package com.ximalaya.ting.android.opensdk.model.track;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.track.SearchTrackList, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class SearchTrackList {
    private List<Track> tracks = new ArrayList<Track>();

    public List<Track> getTracks() {
        return tracks;
    }
}
