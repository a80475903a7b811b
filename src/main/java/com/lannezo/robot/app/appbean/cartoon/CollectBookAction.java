/*
 * Asks for one page, of pagesize entries, at pageindex.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class CollectBookAction extends BaseActionData {
    public int pageindex;
    public int pagesize;
}
