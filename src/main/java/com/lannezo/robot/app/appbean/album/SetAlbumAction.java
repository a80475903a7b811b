/*
 * Carries a provider, the category as a number and as a text id, and the chosen album's id and
 * name together.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class SetAlbumAction extends BaseActionData {
    public String provider;
    public int category;
    public String categoryid;
    public String curclassid;
    public String curclassname;
}
