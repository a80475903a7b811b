/*
 * Reads Android system properties by reflecting on the hidden android.os.SystemProperties class.
 * The Class and Method handles are looked up once and cached in static fields.
 */
package com.lannezo.robot.phone.util;

import java.lang.reflect.Method;

public class SystemProperties {
    private final static String TAG = SystemProperties.class.getSimpleName();
    private static Class<?> systemPropertiesClass = null;
    private static Method getMethod = null;


    private static Method getIntMethod = null;

    public static String getProperty(String key) {
        // The lookup is retried on each call until the class is found. invoke gets the Class as
        // its receiver, which a static method ignores, and any failure returns null.
        initReflection();
        String value = null;
        try {
            value = (String) getMethod.invoke(systemPropertiesClass, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private static void initReflection() {
        try {
            if (systemPropertiesClass == null) {

                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", String.class, int.class);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
