package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * type is 1 for a track search and 0 for an album search.
 */
public class SearchAlbumFromServerAction extends BaseActionData {
    public String categoryid;
    public String name;
    public int type;
    public int pageindex;
    public int pagesize;
}
