package com.ximalaya.ting.android.player.cdn;

import android.net.Uri;

import com.ximalaya.ting.android.opensdk.model.xdcs.CdnConfigModel;
import com.ximalaya.ting.android.player.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/*
 * Stand-in for the Ximalaya player library's com.ximalaya.ting.android.player.cdn.CdnStatUtils,
 * which this build cannot have. Only the helpers HlsDownloadThread calls. The statistics service
 * cannot be reached: there is no CDN config (so no statistics are gathered), and a record handed
 * to reportCdnRecord is only logged.
 */
public class CdnStatUtils {

    private static final String TAG = "CdnStatUtils";

    public static CdnConfigModel getCdnConfigModel() {
        return null;
    }

    /**
     * For a speed (isSpeed), the value in KB/s rounded to two decimals; otherwise the value is a
     * time in milliseconds and comes back in seconds rounded to three decimals.
     */
    public static float formatNumber(double value, boolean isSpeed) {
        if (isSpeed) {
            return Math.round(value * 100d) / 100f;
        }
        return Math.round(value) / 1000f;
    }

    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    public static String getExceptionContent(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void reportCdnRecord(CdnStatRecord record, CdnConfigModel config) {
        Logger.log(TAG, "cdn record: " + record);
    }
}
