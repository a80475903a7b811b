package com.ximalaya.ting.android.player;

/*
 * Stand-in for the Ximalaya player library's native-player bridge
 * com.ximalaya.ting.android.player.XMediaplayerJNI, which this build cannot have. Only the log tag
 * HlsDownloadThread writes under.
 */
public class XMediaplayerJNI {
    public static final String TAG = "XMediaplayerJNI";
}
