/*
 * Keeps per-page reading time for cartoon books, and moves device log files and failed check
 * images to remote storage. beginCartoonReading starts a fresh record for a book,
 * collectCartoonReading is fed each shown page and charges elapsed seconds to the page being left,
 * and getReadDetail closes the open interval and renders the totals. checkUpload gates a sweep of
 * seven log directories, each handled on its own async task. Each task walks its file set one file
 * at a time, and the next step is triggered from the upload callback. uploadCheckFailImage
 * rate-limits, saves and asynchronously uploads a single image, then reports it to the server.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.appbean.system.LogUploadAction;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.app.doclog.DocImageLog;
import com.lannezo.robot.app.doclog.DocMediaLog;
import com.lannezo.robot.app.doclog.DocNetLog;
import com.lannezo.robot.app.doclog.DocSysLog;
import com.lannezo.robot.app.doclog.LogFolderNames;
import com.lannezo.robot.app.util.upload.AppUtil;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.DateUtil;
import com.lannezo.robot.phone.util.NetworkMonitor;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LogManager {

    /**
     * Number of hours that must pass between log sweeps; checkUpload multiplies it by HOUR, so 4 ×
     * 3,600,000 ms = 14,400,000 ms.
     */
    private static final double CHECKTIME = 4d;
    /**
     * Minimum gap in milliseconds between two accepted calls of uploadCheckFailImage: 60,000 ms,
     * one minute.
     */
    public static final int DELTA = 60 * 1000;
    /**
     * Suffix appended to the storage key of every uploaded check image.
     */
    public static final String TYPE_ON_SERVER = "_f.jpg";
    private static final LogManager instance = new LogManager();
    private static final String TAG = LogManager.class.getSimpleName();

    /**
     * One hour in milliseconds: 86,400,000 / 24 = 3,600,000.
     */
    private static final long HOUR = 24 * 60 * 60 * 1000 / 24;
    static final int HANDLE_UPLOAD_START = 0;
    static final int HANDLE_UPLOAD_NEXT = 1;
    /**
     * Base path prefixed to each log directory name; uploadLogToQiniu scans ROOTFILENAME +
     * dirname, e.g. /sdcard/DocHX.
     */
    private static final String ROOTFILENAME = "/sdcard/";


    /**
     * Time of the last accepted uploadCheckFailImage call; it starts at 0, so the first call
     * passes the DELTA check.
     */
    private long lastUpload;

    private LogManager() {
        AppUtils.logMsg("LogManager is init......");
    }

    public static LogManager getInstance() {
        return instance;
    }

    /**
     * Reading records keyed by book name, created lazily by beginCartoonReading; each reader below
     * treats null as no data.
     */
    private HashMap<String, ReadingInfo> readingInfos;
    /**
     * Book whose pages collectCartoonReading accepts; it is set by beginCartoonReading, and pages
     * from other books are only logged as warnings.
     */
    private String curBookName;

    /**
     * Per-book reading state: readedPages maps page number to accumulated seconds, lastPage is the
     * page whose time is currently running (-1 when none), and lastPageBeginTime is when that run
     * started.
     */
    private class ReadingInfo {
        public Map readedPages;
        public int pageCount;
        public int lastPage;
        public long lastPageBeginTime;
        public long beginTime;
        public long endTime;
        public String name;
    }

    /**
     * Kind of check that failed; its name() becomes the scan type in the uploaded image key and in
     * the server log.
     */
    public enum CheckMode {
        local_check_page, local_check_fengmian, network_check_page
    }

    /**
     * Callback that writes the image to newPath and returns true on success; uploadCheckFailImage
     * stops when it returns false.
     */
    public interface SaveImageListener {
        boolean saveImage(String newPath);
    }

    /**
     * Charges the running interval to lastPage in whole seconds, e.g. begin at 10,000 ms and now
     * 25,500 ms adds 15. It does not reset the start time, so callers must either reset
     * lastPageBeginTime or move lastPage off the page to avoid charging the same interval twice.
     * Pages numbered 0 or below are skipped.
     */
    private void endCartoonReading(Map readedPages, int lastPage, long lastPageBeginTime) {
        long curTime = System.currentTimeMillis();
        if (lastPage > 0) {
            long cost = (curTime - lastPageBeginTime) / 1000;
            long total = (Long) readedPages.get(lastPage) + cost;
            readedPages.put(lastPage, total);
        }
    }


    /**
     * Replaces any earlier record for the book with an empty one and makes it the current book;
     * the page count comes from the entity's page list, or 0 when that list is absent.
     */
    public void beginCartoonReading(String bookname, CartoonBookEntity catoonBook) {
        if (readingInfos == null) {
            readingInfos = new HashMap<String, ReadingInfo>();
        }
        int pageCount = catoonBook.getPageInfo() != null ? catoonBook.getPageInfo().size() : 0;
        curBookName = bookname;
        readingInfos.remove(bookname);
        ReadingInfo temp = new ReadingInfo();
        temp.name = bookname;
        temp.beginTime = System.currentTimeMillis();
        temp.pageCount = pageCount;
        temp.readedPages = new HashMap<Integer, Long>();
        readingInfos.put(bookname, temp);

        temp.lastPageBeginTime = System.currentTimeMillis();
        // -1 marks that no page is running yet, so the first real page charges nothing to a
        // predecessor.
        temp.lastPage = -1;
    }

    public void collectCartoonReading(ImageInfo imageInfo) {
        if (curBookName == null || (curBookName != null && curBookName.equals(imageInfo.getCartoonName()))) {
            if (readingInfos != null && readingInfos.size() > 0) {
                ReadingInfo currInfo = readingInfos.get(curBookName);
                if (currInfo != null && currInfo.readedPages != null) {
                    Map readedPages = currInfo.readedPages;
                    long curTime = System.currentTimeMillis();

                    // No-content pages are not counted; the else branch only restarts the timer,
                    // so time spent on them is not charged to the previous page.
                    if (!imageInfo.getPageInfo().isNoContentPage()) {
                        int page = imageInfo.getPageInfo().getPageNum();
                        // The back cover is mapped to -1, so it is never stored and instead closes
                        // the running page below.
                        if (imageInfo.getPageInfo().isBackCoverPage()) {
                            page = -1;
                        }

                        // On a first visit, the page enters the map at 0 seconds, the previous
                        // page receives its elapsed time and the timer restarts on this page.
                        // Revisiting a page already in the map falls to the else branch and leaves
                        // lastPage unchanged, so the clock keeps running for the earlier page.
                        if (page >= 0 && !readedPages.containsKey(page)) {
                            readedPages.put(page, 0l);
                            //结束上一页阅读 统计时间
                            if (currInfo.lastPage > 0) {
                                long cost = (curTime - currInfo.lastPageBeginTime) / 1000;
                                long total = (Long) readedPages.get(currInfo.lastPage) + cost;
                                readedPages.put(currInfo.lastPage, total);
                            }

                            //当此页开始 更新开始时间和页码
                            currInfo.lastPage = page;
                            currInfo.lastPageBeginTime = curTime;
                        } else {
                            // Back cover: close the running page and set lastPage to -1, so no
                            // further time accrues until a new page is visited.
                            if (page == -1) {
                                endCartoonReading(readedPages, currInfo.lastPage, currInfo.lastPageBeginTime);
                                currInfo.lastPage = page;
                            }

                            Logger.info(TAG, "this page has logged ...page:" + page);
                        }
                    } else {
                        currInfo.lastPageBeginTime = curTime;
                    }
                }
            }
        } else {
            Logger.warn(TAG, "bookName is not right ... imageInfo:" + imageInfo);
        }

    }

    /**
     * Returns "page:seconds" pairs joined by commas, e.g. "1:12,2:30", in the map's iteration
     * order, or null when the book has no record.
     */
    public String getReadDetail(String bookname) {
        if (readingInfos == null) {
            return null;
        }
        ReadingInfo readingInfo = readingInfos.get(bookname);
        if (readingInfo == null) {
            return null;
        }
        Map readedPages = readingInfo.readedPages;
        if (readedPages == null) {
            return null;
        }
        // Charge the running page up to now and restart its timer, so a second call adds only the
        // time since this one.
        endCartoonReading(readedPages, readingInfo.lastPage, readingInfo.lastPageBeginTime);
        readingInfo.lastPageBeginTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        Set<Integer> keys = readedPages.keySet();
        for (Integer key : keys) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(key + ":" + readedPages.get(key));
        }

        return sb.toString();
    }

    /**
     * Page count captured when reading began, or -1 when no record exists for the book.
     */
    public int getTotalPageCount(String bookname) {
        if (readingInfos == null) {
            return -1;
        }
        ReadingInfo readingInfo = readingInfos.get(bookname);
        if (readingInfo == null) {
            return -1;
        }

        return readingInfo.pageCount;
    }


    /**
     * Format for the sweep log lines; both %s receive CHECKTIME, which String.format renders as
     * 4.0.
     */
    private String logDesc;
    {
        logDesc = " than %s hours from the last detection interval..." +
                "(距离上次检测时间间隔小于%s小时....) last time is ";
    }

    /**
     * Starts a sweep only when more than CHECKTIME hours have passed since the stored upload time.
     * E.g. stored 1,000 ms and now 14,401,001 ms gives a gap of 14,400,001 > 14,400,000, so it
     * uploads.
     */
    public void checkUpload() {
        if (System.currentTimeMillis() - AppFacade.getPrefs().getUploadLogTime() > HOUR * CHECKTIME) {
            uploadLogs();
        } else {
            Logger.info(TAG, "Less" + String.format(logDesc, CHECKTIME, CHECKTIME)
                    + AppFacade.getPrefs().getUploadLogTime());
        }
    }

    private void uploadLogs() {
        Logger.info(TAG, "More" + String.format(logDesc, CHECKTIME, CHECKTIME)
                + AppFacade.getPrefs().getUploadLogTime());
        // The timestamp is stored before any upload starts, so a checkUpload call during the sweep
        // finds the gap too small and does not start a second sweep.
        AppFacade.getPrefs().setUploadLogTime(System.currentTimeMillis());

        // Each directory gets its own task and its own file set, so directories proceed
        // independently while files inside one directory go one after another.
        AppFacade.getPrefs().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(DocDownloadLog.TAG);
            }
        });
        AppFacade.getPrefs().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(LogFolderNames.NAME);
            }
        });
        AppFacade.getPrefs().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(DocImageLog.TAG);
            }
        });
        AppFacade.getPrefs().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(DocMediaLog.TAG);
            }
        });
        AppFacade.getPrefs().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu(DocNetLog.TAG);
            }
        });
        AppFacade.getPrefs().runAsync(new Runnable() {
            public void run() {
                uploadLogToQiniu(DocSysLog.TAG);
            }
        });
        AppFacade.getPrefs().runAsync(new Runnable() {
            @Override
            public void run() {
                uploadLogToQiniu("DocHX");
            }
        });

    }

    /**
     * Collects the files in the directory whose names end in "log" and starts the chain; files
     * already renamed with .success no longer match. A missing or empty directory ends here.
     */
    private void uploadLogToQiniu(final String dirname) {
        File logFile = new File(ROOTFILENAME + dirname);
        if (!logFile.exists()) {
            Logger.info(TAG, ROOTFILENAME + dirname + "  file not exit ..");
            return;
        }

        File[] files = logFile.listFiles();
        Set<File> logs = new HashSet<>();
        if (files != null && files.length > 0) {
            for (File temp : files) {
                if (temp.getName().endsWith("log")) {
                    logs.add(temp);
                }
            }

            handlerLogTask(logs, null);
        }
    }

    /**
     * Drives the one-file-at-a-time chain: tempFile is the file just handled and is removed before
     * the next one is taken from the set in arbitrary HashSet order. Each handler ends by calling
     * back here, directly or from an upload callback, until the set is empty.
     */
    private void handlerLogTask(Set<File> logs, File tempFile) {
        if (logs == null) {
            Logger.warn(TAG, "fileSet is null.....");
        } else {
            if (tempFile != null) {
                logs.remove(tempFile);
            }
            if (logs.isEmpty()) {
                Logger.info(TAG, "log update task is end ....");
            } else {
                File fileTemp = null;
                try {
                    fileTemp = logs.iterator().next();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleTaskWithFile(fileTemp, logs);
            }
        }
    }

    /**
     * 空文件直接删除; 判断文件是不是今天的 是今天的跳过 不是的话 上传到七牛 上传成功后重命名本地文件
     */
    private void handleTaskWithFile(File uploadfile, final Set<File> fileSet) {
        if (uploadfile == null) {
            handlerLogTask(fileSet, null);
        }
        // Empty logs are deleted and not uploaded.
        if (uploadfile.length() == 0) {
            Logger.info(TAG, "logfile'size is 0B,file will be deteled ....");
            uploadfile.delete();
            handlerLogTask(fileSet, uploadfile);
        } else {
            String name = uploadfile.getName();
            // Names without a digit are left in place. Otherwise the text from the first digit up
            // to the first dot, e.g. "123" from "abc123.log", is parsed by DateUtil.parseTime to
            // find the file's day.
            Pattern p = Pattern.compile("[0-9]");
            Matcher m = p.matcher(name);
            if (m.find()) {
                String[] fileNames = name.split("\\.");
                if (fileNames != null && fileNames.length > 0) {
                    Date date = new Date(DateUtil.parseTime(fileNames[0].substring(fileNames[0].indexOf(m.group()))));
                    boolean istoday = DateUtil.isToday(date);
                    Logger.info(TAG, name + " is today ? : " + istoday);
                    // Only files from earlier days are uploaded; today's file is skipped and stays
                    // for a later sweep.
                    if (!istoday) {//不是今天
                        uploadFiletoQiniu(uploadfile, fileSet);
                    } else {
                        handlerLogTask(fileSet, uploadfile);
                    }
                }
            } else {
                handlerLogTask(fileSet, uploadfile);
            }
        }
    }


    /**
     * Uploads one log file to the "log" bucket under the key userId-filename, then continues the
     * chain from either callback, so the next file starts only after this one finishes.
     */
    private void uploadFiletoQiniu(final File uploadfile, final Set<File> fileSet) {

        AppFacade.getAppUtil().newUploader()
                .file(uploadfile.getPath())
                .setUserId(AppFacade.getPrefs().getUserId())
                .setKey(AppFacade.getPrefs().getUserId() + "-" + uploadfile.getName())
                .setBucket("log")
                .setCallback(new AppUtil.PathCallback() {
                    @Override
                    public void uploadFailed(String errorType) {
                        // Failure still refreshes the upload time, pushing the next sweep back by
                        // CHECKTIME hours. The file keeps its name, so a later sweep picks it up
                        // again.
                        AppFacade.getPrefs().setUploadLogTime(System.currentTimeMillis());
                        Logger.info(TAG, "upload fial ... the reason is : " + errorType);
                        handlerLogTask(fileSet, uploadfile);
                    }

                    @Override
                    public void uploadSuccess(String key, String url, JSONObject object) {
                        // Renaming to name.log.success makes the "log" suffix filter in
                        // uploadLogToQiniu skip the file from now on.
                        boolean result = uploadfile.renameTo(new File(uploadfile.getAbsolutePath() + ".success"));
                        // Keeps the directory name only, e.g. DocNetLog from /sdcard/DocNetLog,
                        // which is reported to the server as the log's folder.
                        String parent = uploadfile.getParent().substring(uploadfile.getParent().lastIndexOf("/") + 1);
                        Logger.info(TAG, "upload sucess key is ：" + key + ";  upload parent  :  " + parent + " ;file: "
                                + uploadfile.getName() + " rename success ? " + result);
                        uploadToServer(key, url, new LogUploadAction.UserLog(AppFacade.getPrefs().getUserId() + "",
                                parent, uploadfile.getName()));
                        AppFacade.getPrefs().setUploadLogTime(System.currentTimeMillis());
                        handlerLogTask(fileSet, uploadfile);
                    }
                })
                .start();
    }

    /**
     * Reports an uploaded log's URL to the server through SystemManager; the outcome is only
     * logged.
     */
    private void uploadToServer(String key, final String path, final LogUploadAction.Log log) {
        SystemManager.getInstance().uploadServerLog(path, log, System.currentTimeMillis() + "", new AppFacade.TaskCallback() {
            @Override
            public void taskOk(String taskId, Object res) {
                Logger.info(TAG, "log update ok...");
            }

            @Override
            public void taskFail(String taskId, int status, Object args) {
                Logger.warn(TAG, "log update fail...");
            }
        });

    }


    /**
     * Reports an uploaded check image to the server and deletes the local image whether the report
     * succeeds or fails.
     */
    private void upldateLogToServer(String key, final String path, final LogUploadAction.ImageCheckLog log) {
        SystemManager.getInstance().uploadCheckImageLog(path, log, System.currentTimeMillis() + "", new AppFacade.TaskCallback() {
            @Override
            public void taskOk(String taskId, Object res) {
                new File(log.localFile).delete();
                Logger.info(TAG, "log update ok...");
            }

            @Override
            public void taskFail(String taskId, int status, Object args) {
                new File(log.localFile).delete();
                Logger.info(TAG, "log update fail...");
            }
        });

    }


    /**
     * Uploads the saved image on an async task; the key joins score, page name, app version code,
     * cover database version and scan type, ending in TYPE_ON_SERVER. On failure the local image
     * is deleted at once. On success the URL is written to DocImageLog and the server report
     * deletes the image.
     */
    private void willUpdateFailCheckImage(final LogUploadAction.ImageCheckLog log) {
        AppFacade.getPrefs().runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "start upload：" + log.localFile + "；type:" + log.scnatype);
                AppFacade.getAppUtil().newUploader()
                        .file(log.localFile)
                        .setUserId(AppFacade.getPrefs().getUserId())
                        .setKey("score_" + log.score + "_" + log.pageName + "_vcode_" + AppFacade.getVersionCode() +
                                "_fmdb_" + CartoonManager.getInstance().getFengmianDBVersion() + "_" + log.scnatype + TYPE_ON_SERVER)
                        .setBucket("log")
                        .setCallback(new AppUtil.PathCallback() {
                            @Override
                            public void uploadFailed(String errorType) {
                                // 失败的时候删除图片
                                Logger.info(TAG, "uploadFailed：" + errorType + ";file:" + log.localFile);
                                new File(log.localFile).delete();
                            }

                            @Override
                            public void uploadSuccess(String key, String path, JSONObject object) {

                                Logger.info(TAG, "uploadSuccess：" + key + ";res:" + object);

                                String desc = "type:" + log.scnatype + ";url:" + path;
                                DocImageLog.logImage(desc);
                                upldateLogToServer(key, path, log);
                            }
                        })
                        .start();
            }
        });
    }

    /**
     * Entry point for a failed image check: builds the log record, then stops without saving
     * anything when the network is down or the last accepted call was under DELTA ago. Otherwise
     * the listener saves the image to filepath and the upload runs asynchronously.
     */
    public void uploadCheckFailImage(String filepath, String pageNum, String bookId,
                                     String score, CheckMode chkMode, String wrong,
                                     String ctop, String server, SaveImageListener saveImgListener) {

        LogUploadAction.ImageCheckLog log =
                new LogUploadAction.ImageCheckLog(score, bookId, pageNum, chkMode.name(), wrong, ctop, server);
        log.localFile = filepath;
        log.scnatype = chkMode.name();

        if (!NetworkMonitor.getInstance().isNetworkAvailable(AppFacade.getPrefs().getContext())) {
            Logger.warn(TAG, "uploadCheckFailImage : check network fail ....");
            return;
        }

        long curtime = System.currentTimeMillis();
        // E.g. a call 30,000 ms after the last accepted one is rejected; at 60,000 ms or more it
        // passes.
        if (curtime - lastUpload < DELTA) {
            Logger.warn(TAG, "uploadCheckFailImage : check task delay time:" + (curtime - lastUpload));
            return;
        }
        // The time is stamped before saving, so a call whose save fails still blocks further calls
        // for the next minute.
        lastUpload = curtime;

        boolean result = false;
        if (saveImgListener != null) {
            result = saveImgListener.saveImage(filepath);
        } else {
            Logger.warn(TAG, "save image listener is null....");
        }

        // A null listener leaves result false, so nothing is uploaded.
        if (!result) {
            Logger.warn(TAG, "uploadCheckFailImage : save img fail ...." + filepath);
            return;
        }
        Logger.info(TAG, "save image suc.....path:" + filepath);

        willUpdateFailCheckImage(log);
    }


}
