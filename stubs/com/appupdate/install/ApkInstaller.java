package com.appupdate.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lannezo.robot.phone.core.net.HttpClient;
import com.lannezo.robot.phone.util.StreamUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the outside app-update SDK's installer, which is not served: it fetches the APK
 * from the link and hands the file to the system's install intent (installing is the device's part).
 */
public class ApkInstaller {

    public static void installApk(final Activity activity, String link) {
        final File apk = new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(), "update.apk");
        HttpClient.enqueue(new Request.Builder().url(link).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                StreamUtils.copyStreamToFile(response.body().byteStream(), apk, 8192, true, true, null);
                response.close();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }
}
