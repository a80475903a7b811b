/*
 * Sends album ids and track ids as text, together with the category id they belong to.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * albums and storys are ids.
 */
public class DeleCollectionAction extends BaseActionData {
    public String albums;
    public String storys;
    public String categoryid;
}
