/*
 * Pages through a category's albums; pageindex and pagesize choose the page.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetAlbumFromServerAction extends BaseActionData {
    public String categoryid;
    public int pageindex;
    public int pagesize;
}
