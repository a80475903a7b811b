/*
 * Request body that sends the app's version code and an os type for an update check.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.base.BaseActionData;

public class VersionUpdateAction extends BaseActionData {
    /**
     * Read from DeviceModel.deviceModel once, when this class is initialized, so a later change to
     * that field is not seen here.
     */
    public static final String TYPE_OS_NUMAN = DeviceModel.deviceModel;
    public static final String TYPE_OS_ANDROID = "ANDROID";
    /**
     * app版本的versioncode
     */
    public int versioncode;
    /**
     * TYPE_OS_ANDROID 或 TYPE_OS_NUMAN
     */
    public String os;

    public VersionUpdateAction(int versioncode, String os) {
        this.versioncode = versioncode;
        this.os = os;
    }
}
