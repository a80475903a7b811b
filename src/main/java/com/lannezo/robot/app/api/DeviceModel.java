/*
 * Maps two specific Build.MODEL values to fixed model names and passes every other model through
 * unchanged. deviceModel caches the result when the interface initializes.
 */
package com.lannezo.robot.app.api;

import android.os.Build;
import android.text.TextUtils;

import com.lannezo.robot.phone.core.AppFacade;

public interface DeviceModel {
    static String resolveModel() {
        AppFacade.getPrefs();
        if(TextUtils.equals("dooba1", Build.MODEL)) return "NUMEN";
        AppFacade.getPrefs();
        if(TextUtils.equals("dooba2", Build.MODEL)) return "DOOBA2";
        return Build.MODEL;
    }
    String deviceModel = resolveModel();
}
