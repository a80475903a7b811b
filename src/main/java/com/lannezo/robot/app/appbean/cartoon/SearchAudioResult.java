package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;

public class SearchAudioResult extends Result {

    /**
     * One recording as the search returns it. type 1 is a user's recording; updatetime is in
     * epoch milliseconds.
     */
    public static class Audio implements Serializable {
        public int audioid;
        public int bookid;
        public String name;
        public String description;
        public String image;
        public String url;
        public int type;
        public long updatetime;
        public int readtimes;
    }

    /**
     * Status filter of a search, sent as getType().
     */
    public enum Status {
        SUBSCRIBE(1);

        private final int type;

        Status(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
