/*
 * Describes a log upload: a type, target url, time, user id and a payload that implements the
 * empty Log interface, with channel copied from DeviceModel.deviceModel in the constructor. Two
 * payloads are defined. ImageCheckLog carries scan scoring results and is stamped with the app
 * version and the device serial when it is built. UserLog names a hardware id, a log type and a
 * file.
 */
package com.lannezo.robot.app.appbean.system;

import android.os.Build;

import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;

/**
 * 日志上传的实体
 */
public class LogUploadAction {
    public String type;
    public String url;
    public Log msg;
    public String time;
    public Integer userid;
    public String channel;

    public LogUploadAction(String type, String url, Log msg, String time, Integer userid) {
        this.type = type;
        this.url = url;
        this.time = time;
        this.userid = userid;
        this.msg = msg;
        channel = DeviceModel.deviceModel;
    }

    /**
     * Marker with no methods; any class that implements it can be sent as msg.
     */
    public interface Log {
    }

    public static class ImageCheckLog implements Log {
        public String bookname;
        public String score;
        public String scanid;
        public String version;
        public String scnatype;
        public String cpuid;
        public String pageName;
        public String scoreScale;
        public String libVersion;
        //本地图片文件
        public String localFile;

        public int versioncode;

        /**
         * The version name and version code are read from the context held by AppFacade prefs, and
         * cpuid from Build.SERIAL, each once, at construction.
         */
        public ImageCheckLog(String bookname, String score, String scanid, String scnatype, String pageName, String scoreScale, String libVersion) {
            this.bookname = bookname;
            this.score = score;
            this.scanid = scanid;
            version = AppUtils.getVersionName(AppFacade.getPrefs().getContext());
            this.scnatype = scnatype;
            cpuid = Build.SERIAL;
            this.pageName = pageName;
            this.scoreScale = scoreScale;
            this.libVersion = libVersion;
            versioncode = AppUtils.getVersionCode(AppFacade.getPrefs().getContext());
        }
    }

    //用户日志
    public static class UserLog implements Log {
        public String hardwareid;
        public String logtype;
        public String filename;

        public UserLog(String hardwareid, String logtype, String filename) {
            this.hardwareid = hardwareid;
            this.logtype = logtype;
            this.filename = filename;
        }
    }
}
