package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.phone.util.JsonHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs one album id with its track pages. toString returns whatever JsonHelper.toJson produces
 * for this object.
 */
public class DoobaListenBean implements Serializable {
    public String      albumid;
    public List<Tracks> tracks;

    /**
     * @param albumid 专辑ID
     * @param tracks  下载的tracks对象
     */
    public DoobaListenBean(String albumid, List<Tracks> tracks) {
        this.albumid = albumid;
        this.tracks = tracks;
    }

    @Override public String toString() {
        return  JsonHelper.toJson(this);
    }

    public static class Tracks implements Serializable {

        public int        page;
        List<Track> trackList;

        public static class Track implements Serializable {
            public boolean isDowload;//是否下载
            public String  trackid;
            public String  url;
        }
    }
}
