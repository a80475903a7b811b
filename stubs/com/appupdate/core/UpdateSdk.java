package com.appupdate.core;

import android.content.Context;

/**
 * Stand-in for the outside app-update SDK's entry point, which is not served. The installer
 * needs no set-up here, so init has nothing to do.
 */
public class UpdateSdk {

    public static void init(Context context) {
    }
}
