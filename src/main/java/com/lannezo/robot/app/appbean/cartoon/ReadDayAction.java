package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * Read records between two times in epoch milliseconds.
 */
public class ReadDayAction extends BaseActionData {
    public long starttime;
    public long endtime;
    public int pageindex;
    public int pagesize;
}
