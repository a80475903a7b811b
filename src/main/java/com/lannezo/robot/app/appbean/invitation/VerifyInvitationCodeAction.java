/*
 * Action data carrying one invite code string, which is null until set.
 */
package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class VerifyInvitationCodeAction extends BaseActionData {
    public String invitecode;
}
