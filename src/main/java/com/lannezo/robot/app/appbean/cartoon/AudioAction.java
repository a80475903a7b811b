package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * Names one recording, and for setting the current recording also its book.
 */
public class AudioAction extends BaseActionData {
    public int audioid;
    public int bookid;
}
