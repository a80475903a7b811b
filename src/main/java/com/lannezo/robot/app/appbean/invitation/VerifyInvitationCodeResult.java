package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * The group joined and its baby. birthday is in epoch milliseconds, as in BabyInfo.
 */
public class VerifyInvitationCodeResult extends Result {
    public Integer babyid;
    public String groupid;
    public Integer hardwareid;
    public String image;
    public long birthday;
    public String name;
    public int sex;
}
