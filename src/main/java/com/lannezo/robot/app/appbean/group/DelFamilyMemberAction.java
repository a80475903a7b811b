/*
 * Action data whose memberid is boxed, so it stays null when not set.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DelFamilyMemberAction extends BaseActionData {
    public Integer memberid;
}
