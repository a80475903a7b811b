/*
 * Static logging helpers under the DocImage tag; none of them checks a flag before writing.
 */
package com.lannezo.robot.app.doclog;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.util.AppUtils;

public class DocImageLog {
    public static String TAG = "DocImage";
    private static boolean enabled = true;

    /**
     * Writes the same text to logWithTime twice, first under lResult and then under lDetail, and
     * once to Logger.
     */
    public static void logResult(String log) {
        logRaw("lResult", log);
        logDetail(log);
    }

    private static void logRaw(String tag,String log) {
        AppUtils.logWithTime(TAG,tag,log);
    }

    public static void logDetail(String log) {
        Logger.info(TAG, "" + log);
        logRaw("lDetail",log);
    }

    public static void logImage(String log) {
        Logger.info(TAG, "limg:" + log);
        logRaw("docImg",""+log);
    }

}
