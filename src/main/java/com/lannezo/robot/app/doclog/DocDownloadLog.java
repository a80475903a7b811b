/*
 * Static logging helpers under the DocDownload tag. Each method writes the text to Logger and also
 * to AppUtils.logWithTime, with its own method name as the sub-tag. logDetail() is the exception:
 * it skips Logger and is gated by detailEnabled, which starts false.
 */
package com.lannezo.robot.app.doclog;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.util.AppUtils;

public class DocDownloadLog {
    public static String TAG = "DocDownload";
    private static boolean enabled = true;
    private static boolean detailEnabled = false;

    public static void logDIYFM(String log) {
        if (enabled) {
            // Concatenating with "" turns a null log into the text null.
            Logger.info(TAG, "" + log);
            AppUtils.logWithTime(TAG,"logDIYFM",log);
        }
    }

    public static void logDIYBook(String log) {
        if (enabled) {
            Logger.info(TAG, "" + log);
            AppUtils.logWithTime(TAG,"logDIYBook",log);
        }
    }



    public static void logBook(String log) {
        if (enabled) {
            Logger.info(TAG, "" + log);
            AppUtils.logWithTime(TAG,"logBook",log);
        }
    }


    public static void logDetail(String log) {
        if (detailEnabled) {
            AppUtils.logWithTime(TAG,"logDetail",log);
        }
    }

}
