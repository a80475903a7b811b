/*
 * At process start, initializes the shared preferences object with the application context, then
 * sets its machine type to AND_HOUSE.
 */
package com.lannezo.huiduorg;

import android.app.Application;

import com.lannezo.robot.phone.core.AppFacade;

public class HuiduApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppFacade.getPrefs().initialize(getApplicationContext());
        AppFacade.getPrefs().setMachineType("AND_HOUSE");
    }
}
