/*
 * Action data for a report: an int type, a reporttype string, an object id and content text.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class ReportAction extends BaseActionData {
    public int type;
    public String reporttype;
    public int objectid;
    public String content;
}
