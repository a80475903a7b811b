package com.ximalaya.ting.android.player;

import android.util.Log;

/*
 * Stand-in for the Ximalaya player library's own com.ximalaya.ting.android.player.Logger, which this
 * build cannot have. Only log(tag, message), as HlsDownloadThread calls it; it writes to logcat.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
