/*
 * Action data carrying a single relation string, which is null until set.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BeMemberAction extends BaseActionData {
    public String relation;
}
