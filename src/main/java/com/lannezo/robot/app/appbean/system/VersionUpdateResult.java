/*
 * Server answer to an update check: needupdate holds one of the three constants, and versioncode
 * arrives as text.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.appbean.base.Result;

/**
 * 判断自身是否需要更新,返回信息
 */
public class VersionUpdateResult extends Result {
    public final static int NO_NEED_UPDATE_VERSION = 0; // 不需要更新
    public final static int NEED_UPDATE_VERSION = 1;  // 需要更新
    public final static int FORCE_UPDATE_VERSION = 2; // 必须更新
    public String downloadlink;
    public String msg;
    public int needupdate;
    public String updatenote;
    public String version;
    public String versioncode;

    /**
     * Parses versioncode to an int, returning 0 after printing the stack trace when the text is
     * null or not a whole number; for example "12" gives 12 and "1.2" gives 0.
     */
    public int getVersionCode() {
        int code = 0;
        try {
            code = Integer.parseInt(versioncode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return code;
    }

    @Override
    public String toString() {
        return "VersionUpdateResult{" +
                "needupdate=" + needupdate +
                ", version='" + version + '\'' +
                ", versioncode='" + versioncode + '\'' +
                ", updatenote='" + updatenote + '\'' +
                ", downloadlink='" + downloadlink + '\'' +
                '}';
    }
}
