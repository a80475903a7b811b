/*
 * Result pairing the baby's BabyInfo with the user's MyInfo; either is null until set.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;

public class GetMineInfoResult extends Result {
    public BabyInfo babyinfo;
    public MyInfo myinfo;
}
