package com.lannezo.robot.phone.core.net;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * One shared OkHttpClient for every request the app makes.
 * The system property "huidu.server" (for example http://127.0.0.1:8090) sends every request to
 * that server instead, keeping the path and query; without it the code's own addresses stay.
 */
public class HttpClient {

    public static final String SERVER_PROPERTY = "huidu.server";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
                    if (server != null) {
                        HttpUrl url = request.url().newBuilder().scheme(server.scheme())
                                .host(server.host()).port(server.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            }).build();

    public static void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}
