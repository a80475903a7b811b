/*
 * Names the category by number, unlike the text categoryid of the server paging actions.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetAlbumAction extends BaseActionData {
    public int category;
}
