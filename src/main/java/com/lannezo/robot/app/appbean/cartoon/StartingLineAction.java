/*
 * Action data holding only a page index and page size, both 0 until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class StartingLineAction extends BaseActionData {
    public int pageindex;
    public int pagesize;
}
