/*
 * Writes HTTP log text through AppUtils.logWithTime only while enabled is true and prefs report
 * the machine type; nothing goes to Logger.
 */
package com.lannezo.robot.app.doclog;

import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;

public class DocNetLog {
    public static String TAG = "DocNet";
    private static boolean enabled = true;

    public static void logHttp(String log) {
        if (enabled) {
            if(AppFacade.getPrefs().isCurrentMachineType())
            AppUtils.logWithTime(TAG,"logHttp",log);
        }
    }



}
