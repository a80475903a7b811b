/*
 * Request data that holds one MyInfo under the field name myinfo, on top of BaseActionData.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;

public class UpdateMineInfoAction extends BaseActionData {
    public MyInfo myinfo;
}
