/*
 * Helpers for local file housekeeping: listing a directory's entries, reading a text file into one
 * string, creating directories, and deleting files or whole trees. trimDirFiles caps a directory's
 * entry count by sorting entries newest first with LastModifiedComparator and then deleting from
 * the old end through deleteRecursively. touchFile sets a file's modification time to now, which
 * moves that file toward the kept end of that ordering. Deletions and misses are logged both to
 * the debug logger and to DocDownloadLog through the shared log helper.
 */
package com.lannezo.robot.phone.util;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.doclog.DocDownloadLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    private static String defaultValue = "";

    /**
     * Orders files by modification time, newest first. A file modified at 200 sorts before one
     * modified at 100, and equal times compare as 0.
     */
    private static class LastModifiedComparator implements Comparator {

        public int compareLastModified(File file1, File file2) {
            return (file1.lastModified() > file2.lastModified() ? -1 : (file1.lastModified() == file2.lastModified() ? 0 : 1));
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareLastModified((File) lhs, (File) rhs);
        }
    }

    /**
     * Returns an empty list for a null, blank or missing dir, and also when listFiles yields null.
     * With includeDirs true only subdirectory names are collected; with false every entry name is
     * collected, files and directories alike.
     */
    public static List<String> listFileNames(String dir, boolean includeDirs) {
        List<String> r = new ArrayList<String>();

        File parentDir = dir == null ? null : new File(dir);
        if (dir == null || dir.trim().equals("") || !parentDir.exists())
            return r;

        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (includeDirs) {
                    if (file.isDirectory()) {
                        r.add(file.getName());
                    }
                } else {
                    r.add(file.getName());
                }
            }
        }
        return r;
    }

    /**
     * A null or missing file is only logged; nothing is created.
     */
    public static void touchFile(File file) {
        if (file != null && file.exists())
            file.setLastModified(System.currentTimeMillis());
        else
            log("file is not exist ... path:" + file);
    }

    private static void log(String content) {
        Logger.debug(TAG, "" + content);
        DocDownloadLog.logBook(content);
    }

    /**
     * Only logs when the entry count is at most maxFileNum. For example, with 12 entries,
     * maxFileNum 10 and delNum 3, the three oldest entries are deleted, leaving 9. Any exception,
     * including a null listing for a missing path, is caught and logged.
     */
    public static void trimDirFiles(String path, int maxFileNum, int delNum) {
        try {
            File file = new File(path);
            File[] fileList = file.listFiles();

            if (fileList.length > maxFileNum) {
                log("begin check dir, size is too big ... will del " + delNum + " files ,now count: " + fileList.length);
                // Arrays.asList is backed by fileList, so sorting the list also reorders fileList,
                // which the delete loop below indexes directly.
                List<File> files = Arrays.asList(fileList);
                //让最老的在最后
                Collections.sort(files, new LastModifiedComparator());

                //开始删除
                for (int i = fileList.length - 1; i >= fileList.length - delNum; i--) {
                    deleteRecursively(fileList[i], false);
                    log("rem file: " + fileList[i].getName());
                }
            } else
                log("begin check dir,now count: " + fileList.length);

        } catch (Exception e) {
            e.printStackTrace();
            log("checkDirFileNum has error:" + e);
        }
    }

    // Only a plain file's delete result is returned; directories report true
    public static boolean deleteRecursively(File file, boolean keepSelf) {
        boolean r = true;
        if (file != null && file.exists()) {
            // With keepSelf true, each direct child is removed by a single delete call, which
            // succeeds only for a file or an empty subdirectory. The directory itself is deleted
            // afterwards in both modes, and isAllDeleted is only logged.
            if (file.isDirectory()) {
                String[] relateds = file.list();
                boolean isAllDeleted = true;
                for (String name : relateds) {
                    File tmp = new File(file.getAbsolutePath() + File.separator + name);
                    boolean deleted = keepSelf ? tmp.delete() : deleteRecursively(tmp, keepSelf);
                    isAllDeleted = isAllDeleted && deleted;
                }

                isAllDeleted = isAllDeleted && file.delete();
                log("delete dir: " + file.getAbsolutePath() + " end..." + isAllDeleted);
            } else {
                r = file.delete();
                log("delete file: " + file.getAbsolutePath() + " ... " + r);
            }
        } else
            log("file is not exist....");
        return r;
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * Lines are joined with no separator, so a file holding "a" and "b" on two lines yields "ab".
     * Returns null for a null path or a missing file; if reading fails partway, the text read so
     * far is returned.
     */
    public static String readFileToString(String path) {
        if (path == null)
            return null;

        File file = new File(path);
        if (!file.exists())
            return null;

        FileReader fileReader = null;
        StringBuilder sb = null;
        BufferedReader in = null;
        try {
            fileReader = new FileReader(file);
            sb = new StringBuilder();
            in = new BufferedReader(fileReader);
            String line;
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb == null ? null : sb.toString();
    }

    public static void makeDirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns true when nothing exists at path; otherwise the result follows deleteRecursively,
     * which reports true for any directory.
     */
    public static boolean deleteIfExists(String path) {

        if (!FileUtils.exists(path)) {
            Logger.debug(TAG, "file is not exist ... path:" + path);
            return true;
        }

        File file = new File(path);
        return deleteRecursively(file, false);

    }


}
