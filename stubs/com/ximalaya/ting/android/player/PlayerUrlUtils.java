package com.ximalaya.ting.android.player;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * Stand-in for the Ximalaya player library's com.ximalaya.ting.android.player.PlayerUrlUtils, which
 * this build cannot have. Only the two helpers HlsDownloadThread calls.
 */
public class PlayerUrlUtils {

    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Opens url[0] with GET (or POST when post is set), asking only for range when it is not null,
     * and follows redirects. url[0] is replaced by the URL the connection ended at.
     */
    public static HttpURLConnection openConnection(String[] url, String range, boolean post,
                                                   boolean useCaches) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url[0]).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestMethod(post ? "POST" : "GET");
        conn.setUseCaches(useCaches);
        conn.setInstanceFollowRedirects(true);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        conn.connect();
        conn.getResponseCode();
        url[0] = conn.getURL().toString();
        return conn;
    }

    /**
     * The local file a downloaded URL is saved to: the MD5 of the URL in the temporary directory
     * (the app's cache directory on Android).
     */
    public static String getFilePath(String url) {
        return new File(System.getProperty("java.io.tmpdir"), md5(url)).getAbsolutePath();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
