package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * bookid and bookindex are boxed so a search can leave them out.
 */
public class SearchAudioAction extends BaseActionData {
    public Integer bookid;
    public int type;
    public int status;
    public Integer bookindex;
    public int pageindex;
    public int pagesize;

    /**
     * Sent as the ordinal. USER is 1, the type a search result reports for a user's recording
     * (see AudioAuthorsResult.Recommend).
     */
    public enum Type {
        SYSTEM,
        USER
    }
}
