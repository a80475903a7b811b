package com.lannezo.robot.phone.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    public static int getSystemVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }
}
