/*
 * Paged by pageindex and pagesize like GetAlbumFromServerAction, but it also names one album by
 * albumid.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetTrackFromServerAction extends BaseActionData {
    public String categoryid;
    public String albumid;
    public int pageindex;
    public int pagesize;
}
