package com.ximalaya.ting.android.opensdk.model.xdcs;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.xdcs.CdnConfigModel, which this build cannot have.
 * Only the members the app calls (HlsDownloadThread); values are plain fields; nothing in this app builds one.
 */
public class CdnConfigModel {
    private int netType;
    private long cdnNotWifiConnectTimeout;
    private long cdnNotWifiAlertRate;
    private long cdnWifiConnectTimeout;
    private long cdnWifiAlertRate;

    public int getNetType() {
        return netType;
    }

    public long getCdnNotWifiConnectTimeout() {
        return cdnNotWifiConnectTimeout;
    }

    public long getCdnNotWifiAlertRate() {
        return cdnNotWifiAlertRate;
    }

    public long getCdnWifiConnectTimeout() {
        return cdnWifiConnectTimeout;
    }

    public long getCdnWifiAlertRate() {
        return cdnWifiAlertRate;
    }
}
