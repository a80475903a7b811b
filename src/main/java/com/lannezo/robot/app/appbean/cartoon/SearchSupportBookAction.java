/*
 * Action data with an int type plus page index and page size, all 0 until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class SearchSupportBookAction extends BaseActionData {
    public int type;
    public int pageindex;
    public int pagesize;
}
