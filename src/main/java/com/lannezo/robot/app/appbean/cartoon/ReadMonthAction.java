/*
 * Action data whose only field of its own is year, an int that is 0 until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class ReadMonthAction extends BaseActionData {
    public int year;
}
