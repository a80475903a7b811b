/*
 * Byte-level helpers for files and streams: Java object serialization to and from files, copying
 * an InputStream into a file or buffer, and reading streams as text. copyStream is the shared loop
 * that the string and file helpers run through. It reports cumulative progress and closes streams
 * through closeStreams according to its flags. Failures in the copy paths are rethrown as
 * RuntimeException, while the object methods declare IOException.
 */
package com.lannezo.robot.phone.util;

import com.lannezo.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class StreamUtils {
    private static final String TAG = StreamUtils.class.getSimpleName();

    /**
     * Reads a single serialized object through a 64 KB buffer. The file stream is closed again in
     * finally, so it is released even when deserialization throws.
     */
    public static Object readObject(File src) throws IOException, ClassNotFoundException {
        FileInputStream fis = new FileInputStream(src);
        try {
            BufferedInputStream bis = new BufferedInputStream(fis, 65536);
            ObjectInputStream ois = new ObjectInputStream(bis);

            Object o = ois.readObject();
            ois.close();
            bis.close();
            fis.close();

            return o;
        } finally {
            fis.close();
        }
    }

    // Writes to a "-tmp" file first, then replaces the target with it
    public static void writeObject(Object o, File src) throws IOException {

        File tmpF = new File(src.toString() + "-tmp");
        // A directory at the temporary path would block opening it as a file, so it is deleted
        // first; File.delete removes it only when empty.
        if (tmpF.isDirectory()) {
            tmpF.delete();
            Logger.debug(TAG, "saveObject:del dir...." + src + "-tmp");
        }
        FileOutputStream fos = new FileOutputStream(tmpF);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(fos, 65536);
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(o);
            oos.close();
            bos.close();
            fos.close();
        } finally {
            fos.close();
        }
        // The target is deleted before the rename, because renameTo can fail on some platforms
        // when the destination already exists.
        src.delete();
        tmpF.renameTo(src);
    }

    /**
     * Buffers the whole stream in memory before decoding it with encode, and an unknown encoding
     * is rethrown as RuntimeException.
     */
    public static String readStreamToString(InputStream is, String encode, int bufLen, boolean closeStream, ProgressListener listener) {
        ByteArrayOutputStream sw = new ByteArrayOutputStream();
        copyStream(is, sw, bufLen, closeStream, true, listener);
        try {
            return sw.toString(encode);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The text is encoded with the platform default charset and copied with a 1048-byte buffer.
     * forceDel true replaces an existing file, while false leaves it untouched and writes nothing.
     */
    public static void writeStringToFile(String message, File targetFile, boolean forceDel) {
        StreamUtils.copyStreamToFile(new ByteArrayInputStream(message.getBytes()), targetFile, 1048, true, forceDel, null);
    }

    /**
     * Decodes as UTF-8 with a 1048-byte buffer.
     */
    public static String readStreamToString(InputStream is, boolean closeStream, ProgressListener listener) {
        return readStreamToString(is, "UTF-8", 1024 + 24, closeStream, listener);
    }

    // copy a stream to file
    public static void copyStreamToFile(InputStream is, File saveFile, int bufLen, boolean closeInputStream, boolean forceDel, ProgressListener listener) {
        if (!saveFile.getParentFile().exists())
            saveFile.getParentFile().mkdirs();

        //如果文件存在的话，将他删除
        if (forceDel && saveFile.exists())
            deleteRecursively(saveFile);

        //如果已经存在这个文件了，则不再写入了
        if (saveFile.exists())
            return;

        // copyStream always closes the output stream and closes the input only when
        // closeInputStream is true. The input stays open when the method returns early because the
        // file already exists.
        try {
            saveFile.createNewFile();
            BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(saveFile), bufLen);
            copyStream(is, fos, bufLen, closeInputStream, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads until read returns 0 or -1 and reports the running byte total after each write. For
     * example, with bufLen 1048, a 3000-byte stream whose reads fill the buffer reports 1048,
     * 2096, then 3000. Streams are closed per the flags on both success and failure, and a failure
     * is rethrown as RuntimeException.
     */
    public static void copyStream(InputStream is, OutputStream os, int bufLen, boolean closeInputStream, boolean closeOutputStream, ProgressListener progressListener) {
        try {
            byte[] buffer = new byte[bufLen];
            int len;
            int total = 0;
            while ((len = is.read(buffer, 0, bufLen)) > 0) {
                total += len;
                os.write(buffer, 0, len);
                if (progressListener != null)
                    progressListener.onProgress(total);
            }
            closeStreams(is, os, closeInputStream, closeOutputStream);
        } catch (Exception e) {
            closeStreams(is, os, closeInputStream, closeOutputStream);
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * The output is flushed even when it is not closed, so buffered bytes reach the underlying
     * stream. Each flush or close error is printed and does not stop the remaining steps.
     */
    public static void closeStreams(InputStream in, OutputStream out, boolean closeInputStream, boolean closeOutputStream) {

        if (out != null)
            try {
                out.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        if (closeInputStream && in != null) {
            try {
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (closeOutputStream && out != null) {
            try {
                out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Children are removed first because File.delete fails on a non-empty directory. A missing
     * file is ignored, and delete results are not reported.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] relateds = file.listFiles();
                for (int i = 0; i < relateds.length; i++) {
                    StreamUtils.deleteRecursively(relateds[i]);
                }
            }
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes as UTF-8 and closes the file stream when done.
     */
    public static String readFileToString(File file) throws FileNotFoundException {
        return readStreamToString(new FileInputStream(file), true, null);
    }

    /**
     * Receives the cumulative byte count, not the size of the latest chunk.
     */
    public interface ProgressListener {
        public void onProgress(int read);
    }

}
