/*
 * Result with a boxed baby id and a group id string, both possibly null.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.Result;

public class RegBabyInfoResult extends Result {
    public Integer babyid;
    public String groupid;
}
