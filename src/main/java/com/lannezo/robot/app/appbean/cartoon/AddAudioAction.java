package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * A new recording for a book. type is a SearchAudioAction.Type ordinal.
 */
public class AddAudioAction extends BaseActionData {
    public int bookid;
    public int type;
    public String name;
    public String url;
    public int status;

    public AddAudioAction(int bookid, int type, String name, String url, int status) {
        this.bookid = bookid;
        this.type = type;
        this.name = name;
        this.url = url;
        this.status = status;
    }
}
