/*
 * Names a recording and a book by text ids, and pages with pageindex and pagesize.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AudioDetailAction extends BaseActionData {
    public String audioid;
    public String bookid;
    public int pageindex;
    public int pagesize;
}
