package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * A comment on a recording; commentid, commenteeid and commenteename name the comment replied to.
 */
public class AudioCommentAction extends BaseActionData {
    public int audioid;
    public int bookid;
    public String name;
    public String image;
    public String content;
    public int commentid;
    public int commenteeid;
    public String commenteename;
}
