/*
 * A singleton hands out Uploader builders. Each setter stores one optional value and returns the
 * builder so calls chain, and start builds the multipart request and enqueues it on HttpClient.
 * Every outcome, success or failure, is posted through one main-looper Handler, so PathCallback
 * runs on the main thread. file and setCallback must both be called before start.
 */
package com.lannezo.robot.app.util.upload;

import android.os.Handler;
import android.os.Looper;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.phone.core.net.HttpClient;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the upload server: POST multipart/form-data to UPLOAD_URL with the file in the
 * part "file" and the key, bucket, user id, type and app, where given, as form fields. The server answers
 * JSON {"key","url"}; the callback gets the file's URL on the main thread.
 */
public class AppUtil {
    private static final String TAG = "AppUtil";
    /**
     * Every Uploader posts to this one address; there is no per-upload override.
     */
    public static final String UPLOAD_URL = "https://upload.api.example/upload";

    private static final AppUtil INSTANCE = new AppUtil();

    /**
     * Bound to the main looper, so posted runnables run on the main thread whatever thread the
     * answer arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppUtil getInstance() {
        return INSTANCE;
    }

    public Uploader newUploader() {
        return new Uploader();
    }

    public interface PathCallback {
        void uploadFailed(String msg);

        void uploadSuccess(String key, String url, JSONObject object);
    }

    /**
     * A non-static inner class, so each Uploader uses the outer mainHandler. Its fields stay null
     * until their setter is called.
     */
    public class Uploader {
        private String path;
        private String key;
        private String bucket;
        /**
         * Boxed so that null means unset; when set it is sent as decimal text, for example 42
         * becomes "42".
         */
        private Integer userId;
        private String type;
        private String app;
        private PathCallback callback;

        public Uploader file(String path) {
            this.path = path;
            return this;
        }

        public Uploader setKey(String key) {
            this.key = key;
            return this;
        }

        public Uploader setBucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Uploader setUserId(Integer userId) {
            this.userId = userId;
            return this;
        }

        public Uploader setType(String type) {
            this.type = type;
            return this;
        }

        public Uploader setApp(String app) {
            this.app = app;
            return this;
        }

        public Uploader setCallback(PathCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Sends the file. A missing file, a network error, a non-2xx answer or an answer without a
         * url ends in uploadFailed.
         */
        public void start() {
            // path must be set; new File(null) throws a NullPointerException here, before any
            // request is made.
            File file = new File(path);
            // The file part is always typed application/octet-stream and carries the file's own
            // name, whatever the content is.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
            // Optional fields are added only when set, and always in this fixed order.
            if (key != null) body.addFormDataPart("key", key);
            if (bucket != null) body.addFormDataPart("bucket", bucket);
            if (userId != null) body.addFormDataPart("userid", userId + "");
            if (type != null) body.addFormDataPart("type", type);
            if (app != null) body.addFormDataPart("app", app);
            Request request = new Request.Builder().url(UPLOAD_URL).post(body.build()).build();
            HttpClient.enqueue(request, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors and cancellations arrive here as an IOException.
                    failed("upload error: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read into text before the status check, so a failed answer's
                    // body can go into the message.
                    String text = response.body().string();
                    // Any status outside 200 to 299 counts as a failure, whatever the body says.
                    if (!response.isSuccessful()) {
                        failed("upload http " + response.code() + ": " + text);
                        return;
                    }
                    try {
                        final JSONObject json = new JSONObject(text);
                        // getString throws when url is missing, which sends control to the catch
                        // below; key is optional, and optString returns an empty string without
                        // it.
                        final String url = json.getString("url");
                        // json and url are final so the Runnable can use them on the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.uploadSuccess(json.optString("key"), url, json);
                            }
                        });
                    } catch (Exception e) {
                        // Malformed JSON also ends up here.
                        failed("upload answer not understood: " + text);
                    }
                }
            });
        }

        private void failed(final String msg) {
            // Logged on the calling thread before the hop to the main thread, with the file path
            // appended.
            Logger.warn(TAG, msg + " ... file: " + path);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // callback must be set, or this throws on the main thread.
                    callback.uploadFailed(msg);
                }
            });
        }
    }
}
