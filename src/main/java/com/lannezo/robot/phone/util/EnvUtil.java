package com.lannezo.robot.phone.util;

import android.content.Context;

/**
 * Which back end the app talks to. Static: read while ApiUrls, ApiAction and ApiConfig load.
 */
public class EnvUtil {

    private static final boolean PROD_SERVER = true;

    public static boolean usesProdServer() {
        return PROD_SERVER;
    }

    public static boolean isTestServer() {
        return !usesProdServer();
    }

    public static String getHost() {
        return usesProdServer() ? "https://prod.api.example" : "https://server.api.example";
    }

    /**
     * The channel the build was published on; the context may be null.
     */
    public static String getChannelId(Context context) {
        return usesProdServer() ? "prod" : "test";
    }
}
