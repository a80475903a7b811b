package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * audiolist starts empty, never null, so callers can add to it at once.
 */
public class AudioUpdateAction extends BaseActionData {
    public int bookid;
    public List<Audio> audiolist = new ArrayList<>();

    /**
     * Inner, not static: created as action.new Audio().
     */
    public class Audio implements Serializable {
        public int id;
        public int status;
        public String url;
    }
}
