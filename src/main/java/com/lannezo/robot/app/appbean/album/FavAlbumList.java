/*
 * A Result holding one page of albums. Each album is a Recommend with its id, name, type, track
 * count and update time. Both classes print their fields in toString for logging.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * One page of albums.
 */
public class FavAlbumList extends Result {

    public List<Recommend> albums;

    /**
     * Serializable because Result is, and serializing the albums list needs each element to be
     * too.
     */
    public static class Recommend implements Serializable {
        public String albumid;
        public String name;
        /**
         * Albums of type 1 are not synced track by track.
         */
        public int type;
        /**
         * Number of tracks.
         */
        public int sum;
        public long updatetime;

        /**
         * Text fields are printed in quotes, so empty and null names stay easy to tell apart.
         */
        @Override public String toString() {
            return "Recommend{" +
                "albumid='" + albumid + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", sum=" + sum +
                ", updatetime=" + updatetime +
                '}';
        }
    }

    /**
     * Prints each album through the list's own toString, which calls Recommend.toString; a null
     * list prints as null.
     */
    @Override public String toString() {
        return "FavAlbumList{" +
            "albums=" + albums +
            '}';
    }
}
