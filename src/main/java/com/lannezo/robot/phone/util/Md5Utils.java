/*
 * Computes a file's MD5 as uppercase hex and checks it against an expected value. verifyMd5 calls
 * computeMd5, normalizes both sides with trim and lowercase, and logs the comparison to the debug
 * logger and DocDownloadLog.
 */
package com.lannezo.robot.phone.util;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.doclog.DocDownloadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    private static final String TAG = Md5Utils.class.getSimpleName();

    /**
     * Streams the file through the digest 1024 bytes at a time, so the whole file is never held in
     * memory. Any failure, such as a missing file, prints "error", closes the stream and returns
     * null.
     */
    public static String computeMd5(String path) {
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try {
            fis = new FileInputStream(path);
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
            return toHex(md5.digest());
        } catch (Exception e) {
            System.out.println("error");
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Each byte becomes two uppercase digits, high nibble first, and the masks stop sign
     * extension. For example, byte 0xAB (-85 in Java) gives 0xA0 >>> 4 = 10 and 0x0B = 11, written
     * as "AB". A 16-byte MD5 digest becomes 32 characters.
     */
    public static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            sb.append(HEX_DIGITS[(buffer[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[buffer[i] & 0x0f]);
        }
        return sb.toString();
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Matching ignores case and surrounding whitespace, so " abc1 " matches "ABC1". Returns false
     * for a null or missing file, a null expected value, or a failed computation, because a null
     * md5 never equals a non-null string.
     */
    public static boolean verifyMd5(File f, String verifyMd5) {
        try {
            if (f != null && f.exists()) {
                String md5 = computeMd5(f.getAbsolutePath());
                if (md5 != null)
                    md5 = md5.trim().toLowerCase();

                if (verifyMd5 != null)
                    verifyMd5 = verifyMd5.trim().toLowerCase();

                log(f.getAbsolutePath() + " md5 is..." + md5 + ",verifly: " + verifyMd5);
                if (verifyMd5 != null)
                    return verifyMd5.equals(md5);
            } else {
                log((f == null ? null : f.getAbsolutePath()) + " md5 is...NO EXISTS..." + f);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log(f.getAbsolutePath() + " md5 get fail..." + e);
        }
        return false;
    }

    private static void log(String content) {
        Logger.debug(TAG, "" + content);
        DocDownloadLog.logBook(content);
    }

}
