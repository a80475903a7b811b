/*
 * Action data whose only field of its own is the day string, null until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class RecBookAction extends BaseActionData {
    public String day;
}
