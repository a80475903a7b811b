/*
 * year is sent as text, not as a number.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AppendBookReportAction extends BaseActionData {
    public String year;
}
