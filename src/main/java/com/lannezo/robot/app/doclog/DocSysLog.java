/*
 * Static logging helpers under the DocSys tag. Each is gated by enabled and writes through
 * AppUtils.logWithTime with its method name as the sub-tag; only logSystem() also writes to
 * Logger.
 */
package com.lannezo.robot.app.doclog;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.util.AppUtils;

public class DocSysLog {
    public static String TAG = "DocSys";
    private static boolean enabled = true;

    public static void logSystem(String log) {
        if (enabled) {
            Logger.info(TAG, "" + log);
            AppUtils.logWithTime(TAG,"logSystem",log);

        }
    }

    public static void logUpdate(String log) {
        if (enabled) {
            AppUtils.logWithTime(TAG,"logUpdate",log);
        }
    }

    public static void logError(String log) {
        if (enabled) {
            AppUtils.logWithTime(TAG,"logError",log);
        }
    }

    public static void logAlarm(String log) {
        if (enabled) {
            AppUtils.logWithTime(TAG,"logAlarm",log);
        }
    }



}
