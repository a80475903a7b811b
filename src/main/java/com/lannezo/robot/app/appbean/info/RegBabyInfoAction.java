/*
 * Action data holding a relation string and the baby's BabyInfo, both null until set.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;

public class RegBabyInfoAction extends BaseActionData {
    public String relation;
    public BabyInfo babyinfo;
}
