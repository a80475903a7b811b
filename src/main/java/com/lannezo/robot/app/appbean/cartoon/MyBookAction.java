/*
 * Paged request for the user's books; status is boxed and may be null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class MyBookAction extends BaseActionData {
    public int pagesize;
    public int pageindex;
    public Integer status;
}
