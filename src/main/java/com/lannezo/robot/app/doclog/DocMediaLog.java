/*
 * Static helpers that, while enabled is true, write story log text only through
 * AppUtils.logWithTime under the DocMedia tag, using the method name as the sub-tag.
 */
package com.lannezo.robot.app.doclog;

import com.lannezo.robot.phone.util.AppUtils;

public class DocMediaLog {
    public static String TAG = "DocMedia";
    private static boolean enabled = true;

    private static long lastTime = 0;

    public static void logStory(String log) {
        if (enabled) {
            AppUtils.logWithTime(TAG,"logStory",log);

        }
    }



    public static void logStoryLog(String log) {
        if (enabled) {
            AppUtils.logWithTime(TAG,"logStoryLog",log);
        }
    }


}
