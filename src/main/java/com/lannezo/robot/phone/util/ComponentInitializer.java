package com.lannezo.robot.phone.util;

import android.content.Context;

/**
 * Readies the shared components for the calling thread: cheap, repeatable and null-safe, since it
 * runs at the start of every worker thread.
 */
public class ComponentInitializer {

    private static final ComponentInitializer INSTANCE = new ComponentInitializer();

    public static ComponentInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            AppUtils.initContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
    }
}
