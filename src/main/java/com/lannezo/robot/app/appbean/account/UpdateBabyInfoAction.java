/*
 * Request data that holds one BabyInfo under the field name babyinfo, on top of BaseActionData.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;

public class UpdateBabyInfoAction extends BaseActionData {
    public BabyInfo babyinfo;
}
