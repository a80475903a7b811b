/*
 * Runs the device's self-upgrade cycle and keeps an in-memory index of the user's books. A daily
 * timer or a direct call asks the server for the latest version. A positive answer downloads the
 * APK to external storage and checks that it parses as a package. The APK is then either recorded
 * as ready and announced to the user's app over IM, or, for a forced upgrade, handed to the
 * companion activity for install. Upgrade state lives in default SharedPreferences so
 * isUpgradeComletedCheck can resume it later, while book lists fetched per shelf status are
 * indexed by name, stored as JSON for offline fallback and passed to CartoonManager and
 * DIYFmDbManager.
 */
package com.lannezo.robot.app.biz;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.api.ApiUrls;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.account.BindOKMsg;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.res.VersionFile;
import com.lannezo.robot.app.appbean.system.LogUploadAction;
import com.lannezo.robot.app.appbean.system.VersionUpdateAction;
import com.lannezo.robot.app.appbean.system.VersionUpdateResult;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.app.doclog.DocSysLog;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.DeviceUtil;
import com.lannezo.robot.phone.util.IntentUtil;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.RequestFactory;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 系统功能管理
 * <p/>
 * <ol>
 * <li>检查新版本
 * </ol>
 */
public class SystemManager extends BaseManager {
    
    private static final String TAG = "SystemManager";
    /**
     * Intent extra keys for the activity built by getStartPhoenixIntent: KEY_COMMAND_TYPE carries
     * one of the TYPE_ values below, and KEY_SHELL_COMMAND carries the command string used with
     * TYPE_EXEC_SHELL.
     */
    public static final String KEY_SHELL_COMMAND = "shell_command";
    public static final String KEY_COMMAND_TYPE = "command_type";
    public static final int TYPE_REBOOT = 1;
    public static final int TYPE_RECOVERY = 2;
    public static final int TYPE_EXEC_SHELL = 3;
    public static final int TYPE_OTA_UPGRADE = 4;
    /**
     * Command type 0, which checkForceUpgrade passes through startPhoenix to launch the install.
     */
    public static final int TYPE_UPGRADE = 0;
    
    public static final String DOWNLOAD_APK_FILE_NAME = "update.apk";
    public static final String DOWNLOAD_APK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The downloaded file is renamed to this path, the external storage root plus update.apk.
     * isUpgradeComletedCheck also uses the file's existence and parseability to decide what
     * happened to an upgrade.
     */
    public static final String FULL_APK_PATH = DOWNLOAD_APK_PATH + File.separator + DOWNLOAD_APK_FILE_NAME;
    /**
     * 24 * 3600 * 1000 = 86,400,000 ms; used as the default check interval and as the period of
     * the check timer.
     */
    public static final long A_DAY_TIME = 24 * 3600 * 1000L;
    
    /**
     * Static, so setNeedUpdatCheckIntervalTimeMs changes it for the shared instance; only
     * isNeedUpdate reads it.
     */
    private static long check_update_interval_time_ms = A_DAY_TIME;
    
    /**
     * Values stored under KEY_UPGRADE_STATUS. FORCE is stored before a forced download, NEW after
     * a valid non-forced download, UPGRADING once the install is launched, and NO again after the
     * running version is reported.
     */
    public static final int UPGRADE_STATUS_NO = 0;
    public static final int UPGRADE_STATUS_NEW = 1;
    public static final int UPGRADE_STATUS_UPGRADING = 2;
    public static final int UPGRADE_STATUS_FORCE = 3;
    
    public static final String UPGRADE_STATUS_START_CHECK = "start_check";
    public static final String UPGRADE_STATUS_START_UPGRADE = "start_upgrade";
    /**
     * Log type codes passed as the first LogUploadAction argument by uploadServerLog and
     * uploadCheckImageLog.
     */
    public static final String TYPE_LOG_CHECK_LOG = "3";
    public static final String TYPE_LOG_CHECK_IMAGE = "0";
    /**
     * Eagerly created singleton; the constructor is private, so getInstance and getAppInstance
     * return this one object.
     */
    private static SystemManager instance = new SystemManager();
    /**
     * Book names from every cacheMyBook call, appended without de-duplication and never cleared
     * here; isMatchedAllMyBook searches it linearly.
     */
    private ArrayList<String> myBookCache = new ArrayList<>();
    /**
     * Book name to BookInfo; a later book with the same name replaces the earlier entry.
     * getAudioId and getBookId read it.
     */
    private HashMap<String, MyBookResult.BookInfo> myBookIdIndex = new HashMap<>();
    /**
     * Receives NO_INFO and NO_NETWORK errors from the book sync paths; may be null.
     */
    public FMRefreshListen fmRefreshListen;
    
    public static final String KEY_VERSION = "UpgradeActivity_version";
    public static final String KEY_VERSION_CODE = "UpgradeActivity_version_code";
    public static final String KEY_VERSION_NOTE = "UpgradeActivity_version_updatenote";
    public static final String KEY_UPGRADE_STATUS = "UpgradeActivity_upgrade_status";
    /**
     * Prefix for stored book JSON; the shelf status is appended, giving keys such as all_my_book_1
     * and all_my_book_2.
     */
    public static final String KEY_ALL_MY_BOOK = "all_my_book_";
    private ForceUpgradeListener forceUpgradeListener;
    private ForceUpgradeListener commonUpgradeListener;
    /**
     * Single upgrade listener set by regCheckUpdateListener; every callback site checks it for
     * null first.
     */
    private CheckUpdateListener listenenr;
    
    private SystemManager() {
        
    }
    
    
    /**
     * 获取APK文件的版本号
     *
     * @param ctx
     * @param filePath
     */
    public static int getApkInfoVesioncode(Context ctx, String filePath) {
        // Returns the versionCode parsed from the archive, -1 when PackageManager returns null for
        // it, or -2 if parsing throws; callers treat any negative value as a bad download.
        PackageManager pm;
        int vesioncode = -1;
        try {
            pm = ctx.getPackageManager();
            Logger.info("archiveFilePath", filePath);
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                vesioncode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            vesioncode = -2;
            Logger.e(TAG, "*****  解析未安装的 apk 出现异常 *****+e.getMessage", e);
        }
        return vesioncode;
    }
    
    /**
     * Alias of getInstance.
     */
    public static SystemManager getAppInstance() {
        return getInstance();
    }
    
    public static SystemManager getInstance() {
        return instance;
    }
    
    
    /**
     * Scheduled by startCheckNewVersion. While status is NEW, an APK is already downloaded and
     * waiting, so the task skips the server check; otherwise it runs a non-forced checkNewVersion.
     */
    class CheckUpgradeVersionTask extends TimerTask {
        @Override
        public void run() {
            if (SystemManager.this.getUpgradeStatus() != UPGRADE_STATUS_NEW) {
                checkNewVersion();
            }
            
        }
    }
    
    /**
     * Consecutive download failures counted by failAction. Only a successful non-forced download
     * resets it to 0, so the count carries across calls.
     */
    private int downloadNewVersionErrorCount = 0;
    /**
     * Writes to Logger and to DocDownloadLog's book log.
     */
    private void logDebug(String msg) {
        Logger.debug(TAG, msg + "");
        DocDownloadLog.logBook(msg);
    }
    
    /**
     * Same as logDebug, but into the DIY book log.
     */
    private void logDiy(String msg) {
        Logger.debug(TAG, "diy: " + msg);
        DocDownloadLog.logDIYBook(msg);
    }
    
    /**
     * Indexes result.booklist in memory, then syncs features and the local book list only when
     * prefs report isDoobaModel and isSynData is true. makerMode, which callers set for shelf
     * status 2, stamps entries with VERSION_MAKER and keeps only books with status 1 in the synced
     * list. A null or empty booklist leaves the index untouched and skips list syncing.
     */
    private void cacheMyBook(MyBookResult result, boolean isSynData, boolean makerMode) {
        if(!IntentUtil.isListEmpty(result.booklist)){
            for (MyBookResult.Book book : result.booklist) {
                this.myBookCache.add(book.name);
                
                // Id of the first audio entry, or null for a book without audio.
                Integer audioId = null;
                if (book.audiolist != null && book.audiolist.size() > 0) {
                    audioId = book.audiolist.get(0).id;
                }
                // Keyed by book name.
                myBookIdIndex.put(book.name, new MyBookResult.BookInfo(book.bookid, book.isbn, book.name, audioId, makerMode ? VersionFile.VERSION_MAKER : book.version));
                Logger.debug(TAG, "cacheMyBook: " + book.bookid);
            }
        }
        
        if (AppFacade.getPrefs().isDoobaModel() && isSynData) {
            // Maker books are also handed to CartoonManager as the online maker list before
            // feature syncing.
            if(makerMode) {
                CartoonManager.getInstance().putMakerOnlineList(result.booklist);
            }
            // A missing feature block reports NO_INFO but does not stop the book list sync below.
            if (result.feature != null) {
                if (makerMode) {
                    CartoonManager.getInstance().synchronizedMakerFengmianFeaFile();
                } else {
                    CartoonManager.getInstance().synchronizedFea(result.feature.fea, result.feature.fead, result.feature.feahash, result.feature.feadhash, result.feature.version);
                }
            } else if (fmRefreshListen != null) {
                fmRefreshListen.error(FMRefreshListen.NO_INFO , 0, true, "no feature info." );
            }
            if (!IntentUtil.isListEmpty(result.booklist)) {
                List<VersionFile.VersionInfo> list = new ArrayList<>();
                for (MyBookResult.Book book : result.booklist) {
                    // A book needs both a name and a url to be synced.
                    if (!(TextUtils.isEmpty(book.name) || TextUtils.isEmpty(book.url))) {
                        VersionFile.VersionInfo versionInfo;
                        // Books with audio sync the first audio url as VERSION_AUDIO (or
                        // VERSION_MAKER) and carry its id; the others use the book url and the
                        // server's version.
                        if (book.audiolist != null && book.audiolist.size() != 0) {
                            versionInfo = new VersionFile.VersionInfo(book.name, makerMode ? VersionFile.VERSION_MAKER : VersionFile.VERSION_AUDIO, book.audiolist.get(0).url);
                            versionInfo.setAudioId(book.audiolist.get(0).id);
                        } else {
                            logDebug("use system book ..." + book.name + "...isMakerMode:" + makerMode);
                            versionInfo = new VersionFile.VersionInfo(book.name, makerMode ? VersionFile.VERSION_MAKER : book.version, book.url);
                        }
                        versionInfo.setBookId(book.bookid);
                        // In normal mode every valid book is kept; in maker mode only books with
                        // status 1 are kept, and the rest are logged to the DIY log.
                        if ((!makerMode) || (book.status == 1)) {
                            list.add(versionInfo);
                        } else {
                            //  只针对制作的绘本才加此条件 ... (否则 系统绘本也会有此信息)
                            logDiy("diy book 's status is wrong ... book:" + book);
                        }
                    } else {
                        logDebug("cacheMyBook 's result no bookName field ...isMakerMode:" + makerMode);
                        // Returning here abandons the whole list. Neither CartoonManager nor
                        // DIYFmDbManager receives any entry, even ones already built, although the
                        // feature sync above has already run.
                        return;
                    }
                }
                // The same filtered list feeds both the cartoon book list and the DIY database
                // sync.
                CartoonManager.getInstance().synchronizedLocalBookList(list);
                DIYFmDbManager.getInstance().syncMyFMDB(list);
            } else {
                logDebug("cacheMyBook 's  booklist is null...isMakerMode:" + makerMode);
            }
        } else {
            logDebug("not dooba,or not isSynData ...isMakerMode:" + makerMode);
        }
    }
    
    
    /**
     * Posts cacheMyBook to AppFacade's runner center instead of running it inside the network
     * callback; the failure fallback in gerMyBookInner calls cacheMyBook directly.
     */
    private void cacheMyBookWrapper(final  MyBookResult result, final boolean isSynData , final boolean makerMode) {
        AppFacade.getRunnerCenter().post(new Runnable() {
            @Override
            public void run() {
                cacheMyBook(result, isSynData, makerMode);
            }
        });
    }
    
    /**
     * Lets other code add or replace an entry in the name index alongside those from cacheMyBook.
     */
    public void addBookIdIndex(String key, MyBookResult.BookInfo result) {
        if (this.myBookIdIndex == null) {
            Logger.info(TAG, "myBookIdIndex is null .... add bookid fail:" + result);
        }
        myBookIdIndex.put(key, result);
    }
    
    /**
     * Appends a name so isMatchedAllMyBook matches it; duplicates are kept.
     */
    public void addMyBookToCache(String myBookName) {
        this.myBookCache.add(myBookName);
    }
    
    public void checkNewVersion() {
        checkNewVersion(false);
    }
    
    
    /**
     * Sends the result as JSON in an Upgrade-type IM message. Its msg is "1" for a downloaded APK
     * and "0" when reporting the running version.
     */
    private void sendUpdateMsgToApp(VersionUpdateResult result, MessageSendCallback callback) {
        String msgBody = JsonHelper.toJson(result);
        sendMsgToApp(msgBody, MsgBean.Type.Upgrade, callback);
    }
    
    /**
     * Pushes the raw string as a notification through the content manager, with no callback.
     */
    public static void testPush(String s) {
        AppFacade.getContentManager().pushMsgToAppForNotification(s , null );
    }
    
    /**
     * Asks the server for the latest version. The flag is kept in the forceUpdate field because
     * the asynchronous callback reads it later through the singleton.
     */
    public void checkNewVersion(final boolean forceUpdate) {
        logUpgrade("===>beigin checkNewVersion:" + forceUpdate);
        this.forceUpdate = forceUpdate;
        getInstance().updateVersion(DeviceUtil.getSystemVersion(AppFacade.getPrefs().getContext()),
                VersionUpdateAction.TYPE_OS_NUMAN,
                new AppFacade.TaskCallback<Response<VersionUpdateResult>>() {
                    @Override
                    public void taskFail(String tag, int httpStatus, Object msg) {
                        logUpgrade("checkNewVersion===>network fail...httpStatus:" + httpStatus + ";msg:" + msg);
                        if (listenenr != null) {
                            listenenr.onCheckFail(true, msg + "");
                        }
                    }
                    
                    @Override
                    public void taskOk(String tag, Response<VersionUpdateResult> result) {
                        //检查接口判断版本更新成功
                        if (result.isSuccess()) {
                            logUpgrade("checkNewVersion===>ok:" + result);
                            if (listenenr != null) {
                                listenenr.onCheckOk(result.result.version, result.result.needupdate, result.result.updatenote);
                            }
                            // Only a successful reply moves lastTimeCheckUpdate, which
                            // isNeedUpdate measures from.
                            lastTimeCheckUpdate = System.currentTimeMillis();
                            Logger.debug(TAG, "taskOk: " + result.result.toString());
                            // needupdate 0 means nothing to do, and any other value downloads. A
                            // value of 2, or a forced check, first stores FORCE so that download
                            // completion installs at once through checkForceUpgrade instead of
                            // waiting as NEW. For example, needupdate 1 with forceUpdate false
                            // downloads and ends in NEW.
                            if (result.result.needupdate != 0) {
                                if ((result.result.needupdate == 2) || (getInstance().forceUpdate)) {
                                    saveUpgradeStatus(UPGRADE_STATUS_FORCE, null);
                                }
                                downloadNewVersion(result.result);

                            } else {
                                logUpgrade("no need update ... ");
                            }
                        } else {
                            // The server answered but not successfully, so the listener gets
                            // isNetwork false with the response text.
                            logUpgrade("checkNewVersion===>fail:" + result);
                            if (listenenr != null) {
                                listenenr.onCheckFail(false, result.toString());
                            }
                        }

                    }
                });
        
    }
    
    
    /**
     * Downloads the server's APK, reports progress to the listener and retries itself on failure.
     * The listener sees onBeginDownload, then onDoingDonwload for each progress step, then either
     * onEndDownload followed by willSetup, or onFailDonwload.
     */
    public void downloadNewVersion(final VersionUpdateResult apk) {
        logUpgrade("downloadNewVersion begin..." + apk);
        // Without a link nothing is downloaded: onFailDonwload(0, true) is the only signal, and no
        // retry happens.
        if (TextUtils.isEmpty(apk.downloadlink)) {
            if (listenenr != null) {
                listenenr.onFailDonwload(0, true);
            }
        } else {
            if (listenenr != null) {
                listenenr.onBeginDownload();
            }
            
            // The file is saved into DOWNLOAD_APK_PATH under the name the request layer picks, and
            // renamed once the download completes.
            AppFacade.newSyncRequest().url(apk.downloadlink).savePath(DOWNLOAD_APK_PATH).build().progress(new AppFacade.ProgressCallback() {
                @Override
                public void progress(String url, int count, int total) {
                    // The count is widened to long before multiplying, so byte counts above about
                    // 21 MB do not overflow int; a total of 0 gives 0. For example, count 512 and
                    // total 2048 give 51200 / 2048 = 25.
                    int percent = total > 0 ? (int) (count * 100L / total) : 0;
                    if (listenenr != null) {
                        listenenr.onDoingDonwload(percent);
                    }
                }
            }).callback(new AppFacade.TaskCallback<File>() {
                
                // Counts the failure and restarts the whole download while the count is 5 or less;
                // the 6th consecutive failure reports isStop true and stops. From a count of 0,
                // failures 1 to 5 each retry and failure 6 ends the attempts.
                private void failAction() {
                    downloadNewVersionErrorCount++;
                    if (downloadNewVersionErrorCount <= 5) {
                        if (listenenr != null) {
                            listenenr.onFailDonwload(downloadNewVersionErrorCount, false);
                        }
                        downloadNewVersion(apk);
                        logUpgrade("will re download");
                    } else {
                        logUpgrade("downloadNewVersion ...network fail....errorCount is more ... will stop...:");
                        if (listenenr != null) {
                            listenenr.onFailDonwload(downloadNewVersionErrorCount, true);
                        }
                    }
                }
                
                @Override
                public void taskFail(String tag, int httpStatus, Object msg) {
                    logUpgrade("downloadNewVersion ...network fail...." + "errorCount:" + downloadNewVersionErrorCount + ";httpStatus:" + httpStatus);
                    failAction();
                }
                
                @Override
                public void taskOk(String url, File result) {
                    // If the rename to FULL_APK_PATH fails, the download counts as failed.
                    boolean isDownloadOk = result.renameTo(new File(FULL_APK_PATH));
                    
                    if (isDownloadOk) {
                        int versioncode = getApkInfoVesioncode(AppFacade.getPrefs().getContext(), FULL_APK_PATH);
                        
                        // A file that does not parse as an APK (code -1 or -2) also counts as
                        // failed and is retried through failAction.
                        if (versioncode  < 0) {
                            isDownloadOk = false;
                        }
                        logUpgrade("downloadNewVersion ... download apk versioncode is :" + versioncode);
                    }

                    if (isDownloadOk) {
                        if (listenenr != null) {
                            listenenr.onEndDownload();
                        }
                        logUpgrade("downloadNewVersion...ok: download apk complete ..." + apk.version);
                        apk.msg = "1";
                        // When FORCE was stored, checkForceUpgrade launches the install, and the
                        // NEW status, version code and app message below are skipped.
                        if(!checkForceUpgrade()){
                            if (listenenr != null) {
                                listenenr.willSetup();
                            }
                            // Stores NEW with the version name, so CheckUpgradeVersionTask stops
                            // checking and isUpgradeComletedCheck can resend the message later.
                            saveUpgradeStatus(UPGRADE_STATUS_NEW, apk.version);
                            saveUpgradeVersionCode(apk.getVersionCode());
                            sendUpdateMsgToApp(apk, null);
                            downloadNewVersionErrorCount = 0;
                        }
                    } else {
                        logUpgrade("isDownloadOk is false...");
                        failAction();
                    }
                }
            }).execute();
            
        }
    }
    
    /**
     * Fetches the maker shelf (status 2) one second later through prefs' runDelayed.
     */
    public void getAllDIYMyBookToSP(final boolean isSynData) {
        AppFacade.getPrefs().runDelayed(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 2);
            }
        }, 1000);
    }
    
    /**
     * Fetches shelf status 1 on the main thread.
     */
    public void getAllMyBookToSP(final boolean isSynData) {
        AppFacade.getPrefs().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 1);
            }
        });
    }
    
    /**
     * Requests the shelf for bookStatus with arguments 0 and 1000. On success the result is cached
     * and stored as JSON under KEY_ALL_MY_BOOK plus the status. On failure or an unsuccessful
     * reply, the last stored JSON for that status is replayed through cacheMyBook, so the index
     * can be filled without the server.
     */
    private void gerMyBookInner(final  boolean isSynData, final int bookStatus){
        CartoonManager.getTAInstance(AppFacade.getPrefs().getContext()).getMyBook(bookStatus, 0, 1000, new AppFacade.TypedTaskCallback<Request, Response<MyBookResult>>() {
            @Override
            public void taskFail(String url, Request req, int errorNumber, Object msg) {
                // Reported as NO_NETWORK even when taskOk forwards an unsuccessful reply here.
                if (fmRefreshListen != null) {
                    fmRefreshListen.error(FMRefreshListen.NO_NETWORK, 0, true, "no network .");
                }
                
                int bookselfStatus;
                
                // The status comes from the request's MyBookAction; without it there is no key to
                // fall back to.
                if (req == null || req.actiondata == null) {
                    Logger.info(TAG, "getMyBook taskFail ... request:" + req + "... will return ...");
                    return;
                } else {
                    bookselfStatus = ((MyBookAction) req.actiondata).status;
                }

                // If nothing has been stored yet for this status, nothing is cached.
                String json = AppFacade.getPrefs().getDefaultPrefs().getString(KEY_ALL_MY_BOOK + bookselfStatus, null);
                if (json != null) {
                    MyBookResult result = JsonHelper.fromJson(json, MyBookResult.class);
                    cacheMyBook(result, isSynData, bookselfStatus == 2);
                }
            }
            
            @Override
            public void taskOk(String url, Request req, Response<MyBookResult> result) {
                logDebug("getMyBook ... request:" + req);
                if (result.isSuccess() && result.result != null) {
                    int bookselfStatus = ((MyBookAction) req.actiondata).status;
                    boolean makerMode = (bookselfStatus == 2);
                    logDebug("makerMode is:" + makerMode + ";bStatus : " + bookselfStatus + ";bookselfStatus : " + bookselfStatus + ";list size:" + (result.result.booklist == null ? 0 : result.result.booklist.size()));
                    
                    // Caching is posted to the runner center, while the JSON is written right
                    // after with commit, which writes synchronously.
                    cacheMyBookWrapper(result.result, isSynData, makerMode);
                    SharedPreferences.Editor edit = AppFacade.getPrefs().getDefaultPrefs().edit();
                    edit.putString(KEY_ALL_MY_BOOK + bookselfStatus, JsonHelper.toJson(result.result));
                    edit.commit();
                } else
                    taskFail(url, req, 0, null);
            }
        });
    }
    
    /**
     * Last value passed to checkNewVersion; its callback reads it to decide whether to store
     * FORCE.
     */
    private boolean forceUpdate = false;
    
    /**
     * Audio id from the name index, or null when the key is not indexed or the book had no audio.
     */
    public Integer getAudioId(String key) {
        Integer audioId = null;
        if (myBookIdIndex == null) {
            return null;
        } else {
            MyBookResult.BookInfo bookInfo = myBookIdIndex.get(key);
            if (bookInfo != null) {
                audioId = bookInfo.audioId;
            }
        }
        return audioId;
    }
    
    /**
     * Book id for the given key from the same name-keyed index; null when absent.
     */
    public Integer getBookId(String isbn) {
        Integer bookId = null;
        if (myBookIdIndex == null) {
            return null;
        } else {
            MyBookResult.BookInfo bookInfo = myBookIdIndex.get(isbn);
            if (bookInfo != null) {
                bookId = bookInfo.bookid;
            }
        }
        return bookId;
    }
    
    /**
     * Explicit launcher intent for the companion's MainActivity. Android requires
     * FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity context.
     */
    public Intent getStartPhoenixIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("com.lannezo.robot.phoenix", "com.lannezo.robot.phoenix.MainActivity");
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    public String getUpgradeNote() {
        return AppFacade.getPrefs().getDefaultPrefs().getString(KEY_VERSION_NOTE, null);
    }
    
    /**
     * Defaults to NO when nothing has been saved.
     */
    public int getUpgradeStatus() {
        return AppFacade.getPrefs().getDefaultPrefs().getInt(KEY_UPGRADE_STATUS, UPGRADE_STATUS_NO);
    }
    
    /**
     * Saved upgrade version name, falling back to the running app's version name.
     */
    public String getUpgradeVersion() {
        return AppFacade.getPrefs().getDefaultPrefs().getString(KEY_VERSION,
                RequestFactory.getVersionName(AppFacade.getPrefs().getContext()));
    }
    
    /**
     * 0 when no downloaded version code has been saved.
     */
    public int getUpgradeVersionCode() {
        return AppFacade.getPrefs().getDefaultPrefs().getInt(KEY_VERSION_CODE, 0);
    }
    
    /**
     * Linear search over every cached name.
     */
    public boolean isMatchedAllMyBook(String name) {
        return myBookCache == null ? false : myBookCache.contains(name);
    }
    
    /**
     * Acts only when status is FORCE. It switches the status to UPGRADING before launching the
     * companion with TYPE_UPGRADE, so a later isUpgradeComletedCheck takes its UPGRADING branch.
     * Returns true when it launched.
     */
    private boolean checkForceUpgrade(){
        boolean result = false;
        if (getUpgradeStatus() == SystemManager.UPGRADE_STATUS_FORCE) {
            
            saveUpgradeStatus(UPGRADE_STATUS_UPGRADING, null);
            logUpgrade("<==========begin ForceUpgrade... ");
            if (forceUpgradeListener != null) {
                forceUpgradeListener.onForceUpgrade();
            }
            
            if (listenenr != null) {
                listenenr.willSetup();
            }
            startPhoenix(AppFacade.getPrefs().getContext() , 0);
            result = true;
        }
        return result;
    }
    
    /**
     * Time of the last successful version reply; 0 until a reply arrives or isNeedUpdate seeds it.
     */
    private long lastTimeCheckUpdate;
    
    /**
     * Compares the time since lastTimeCheckUpdate with the interval, and seeds an unset time with
     * now, so the first call returns false. For example, a default interval of 86,400,000 ms and a
     * last check 25 h ago give 90,000,000 > 86,400,000, so the result is true.
     */
    public boolean isNeedUpdate() {
        long current = System.currentTimeMillis();
        if (lastTimeCheckUpdate <= 0) {
            lastTimeCheckUpdate = current;
        }
        DocSysLog.logUpdate("last update check from now time : " + AppUtils.formatDuration((current - lastTimeCheckUpdate)));
        return (current - lastTimeCheckUpdate) > check_update_interval_time_ms;
    }
    
    public boolean isNotNeedCheckLowVersion() {
        // True when either the saved upgrade version code or the running version code is at least
        // 120.
        return getInstance().getUpgradeVersionCode() >= 120 || AppFacade.getVersionCode() >= 120;
    }
    
    /**
     * Reconciles the stored upgrade status. In UPGRADING, an APK still on disk is deleted and the
     * daily check restarts; without one, the running version is reported after 10 s. In NO, the
     * running version is reported after 10 s. In NEW, the APK is revalidated after 10 s and either
     * the "1" message is resent or the APK is discarded and checked again. FORCE matches no branch
     * and nothing happens.
     */
    public void isUpgradeComletedCheck() {
        final int status = getUpgradeStatus();
        
        final VersionUpdateResult apk = new VersionUpdateResult();
        if (status == UPGRADE_STATUS_UPGRADING) {
            File file = new File(FULL_APK_PATH);
            if (file.exists()) {
                // The file is deleted but the status stays UPGRADING; startCheckNewVersion's first
                // check runs 15 s later.
                file.delete();
                startCheckNewVersion();
                logUpgrade("isUpgradeComletedCheck ... delete download file");
            } else {
                apk.msg = "0";
                apk.version = RequestFactory.getVersionName(AppFacade.getPrefs().getContext());
                apk.versioncode = AppUtils.getVersionCode(AppFacade.getPrefs().getContext()) + "";
                logUpgrade("isUpgradeComletedCheck ...UPGRADING... apk:" + apk);
                // Status returns to NO only in success below; a failed send leaves UPGRADING, so
                // the next call takes this branch and sends again.
                AppFacade.getPrefs().runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendUpdateMsgToApp(apk, new MessageSendCallback() {
                            @Override
                            public void fail(int statusCode) {
                                logUpgrade("isUpgradeComletedCheck ... has send msg fail... ");
                            }
                            
                            @Override
                            public void onProgress(int progress, String msg) {
                                
                            }
                            
                            @Override
                            public void success() {
                                saveUpgradeStatus(UPGRADE_STATUS_NO, "");
                                logUpgrade("isUpgradeComletedCheck ... has send msg ok...");
                            }
                        });
                    }
                }, 1000 * 10);
                
            }
        } else if (status == UPGRADE_STATUS_NO) {
            // Reports the running version with msg "0"; the status does not change.
            AppFacade.getPrefs().runDelayed(new Runnable() {
                @Override
                public void run() {
                    apk.msg = "0";
                    apk.version = RequestFactory.getVersionName(AppFacade.getPrefs().getContext());
                    apk.versioncode = AppUtils.getVersionCode(AppFacade.getPrefs().getContext()) + "";
                    sendUpdateMsgToApp(apk, null);
                    logUpgrade("isUpgradeComletedCheck ... NO.... apk:" + apk);
                }
            }, 1000 * 10);
            
        } else if (status == UPGRADE_STATUS_NEW) {
            AppFacade.getPrefs().runDelayed(new Runnable() {
                @Override
                public void run() {
                    apk.msg = "1";
                    apk.version = getUpgradeVersion();
                    
                    // The stored APK is parsed again; a negative code means the file is missing or
                    // cannot be parsed.
                    int  apkVesioncode = getApkInfoVesioncode(AppFacade.getPrefs().getContext(), FULL_APK_PATH);
                    
                    // For a bad or missing APK, any leftover file is deleted, the status resets to
                    // NO and a fresh non-forced check runs.
                    if (apkVesioncode < 0) {
                        File file = new File(FULL_APK_PATH);
                        if (file.exists()) {
                            file.delete();
                        }
                        saveUpgradeStatus(UPGRADE_STATUS_NO , "");
                        checkNewVersion();
                        logUpgrade("isUpgradeComletedCheck ... delete download file");
                    } else {
                        logUpgrade("downloadNewVersionErrorCount ... download apk versioncode is :" + apkVesioncode + "....server log update vesion:" + apk.versioncode);
                        sendUpdateMsgToApp(apk, null);
                        logUpgrade("isUpgradeComletedCheck ... NEW.... apk:" + apk);
                    }

                }
            }, 10000);
        }
        
    }
    
    /**
     * Holds one listener; a new registration replaces the previous one, and null unregisters it.
     */
    public void regCheckUpdateListener(CheckUpdateListener listener) {
        this.listenenr = listener;
    }
    
    /**
     * Holds a single FMRefreshListen, replaced on each call.
     */
    public void regFMUpdateListen(FMRefreshListen listener) {
        this.fmRefreshListen = listener;
    }

    public interface ForceUpgradeListener{
        void onForceUpgrade();
    }

    public void registerCommonUpgradeListener(ForceUpgradeListener upgradeListener){
        this.commonUpgradeListener = upgradeListener;
    }

    /**
     * Its listener is called by checkForceUpgrade just before the companion is launched.
     */
    public void registerForceUpgradeListener(ForceUpgradeListener upgradeListener){
        this.forceUpgradeListener = upgradeListener;
    }
    
    public void saveUpgradeNote(String updatenote) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putString(KEY_VERSION_NOTE, updatenote).apply();
    }
    
    /**
     * Stores the status and, when version is non-null, the version name; "" clears the name, while
     * null leaves it. Uses commit, which writes synchronously, unlike the apply calls in
     * saveUpgradeNote and saveUpgradeVersionCode.
     */
    public void saveUpgradeStatus(int status, String version) {
        SharedPreferences.Editor edit = AppFacade.getPrefs().getDefaultPrefs().edit();
        edit.putInt(KEY_UPGRADE_STATUS, status);
        if (version != null) {
            edit.putString(KEY_VERSION, version);
        }
        edit.commit();
    }
    
    public void saveUpgradeVersionCode(int code) {
        AppFacade.getPrefs().getDefaultPrefs().edit().putInt(KEY_VERSION_CODE, code).apply();
    }
    
    public void sendBindMsgToApp(String bindOkMsg, MessageSendCallback callback) {
        sendMsgToApp(bindOkMsg, MsgBean.Type.Bind, callback);
    }
    
    /**
     * Sends the bind-ok message after (retry + 1) * 3000 ms and calls itself with retry + 1 on
     * failure, stopping once retry exceeds 10. Starting from 0, it waits 3 s, 6 s, up to 33 s,
     * making at most eleven sends with 198 s of delay in total.
     */
    public void sendBindOkMsgToApp(final int retry) {
        if (retry <= 10) {
            Logger.debug(TAG, "sendBindOkMsgToApp: " + retry);
            final BindOKMsg msg = new BindOKMsg();
            // Each attempt builds the message from the bound hardware id and
            // DeviceModel.deviceModel.
            msg.hardwareid = AppFacade.getPrefs().getBoundHardwareId();
            msg.hardwaretype = DeviceModel.deviceModel;
            AppFacade.getPrefs().runDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBindMsgToApp(JsonHelper.toJson(msg), new MessageSendCallback() {
                        @Override
                        public void fail(int statusCode) {
                            sendBindOkMsgToApp(retry + 1);
                        }
                        
                        @Override
                        public void onProgress(int progress, String msg) {
                            
                        }
                        
                        @Override
                        public void success() {
                        }
                    });
                }
            }, (retry + 1) * 3000);
        }
    }
    
    /**
     * Every app message goes through IMAgent as a custom message to the prefs user id, with the
     * given type and JSON body.
     */
    public void sendMsgToApp(String msgBody, MsgBean.Type type, MessageSendCallback callback) {
        IMAgent.getAgent().createCustomMsg(true, type, msgBody, AppFacade.getPrefs().getUserId(), callback);
        Logger.debug(TAG, "sendMsgToApp: " + msgBody);
        
    }
    
    /**
     * Changes only the static interval used by isNeedUpdate; the timer period stays A_DAY_TIME.
     */
    public void setNeedUpdatCheckIntervalTimeMs(long mills) {
        check_update_interval_time_ms = mills;
    }
    
    private void logStatus(String msg) {
        Logger.debug(TAG, "" + msg);
        DocSysLog.logSystem(msg);
    }
    
    /**
     * Upgrade events go to Logger and to DocSysLog's update log.
     */
    private void logUpgrade(String msg) {
        Logger.debug(TAG, "" + msg);
        DocSysLog.logUpdate(msg);
    }
    
    private Timer checkNewVersionTimer;
    
    /**
     * Creates a Timer whose first run is 15 s from now, then repeats every A_DAY_TIME with fixed
     * delay. Each run executes CheckUpgradeVersionTask on the timer's thread.
     */
    public void startCheckNewVersion() {
        checkNewVersionTimer = new Timer("check new version");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, 15);
        checkNewVersionTimer.schedule(new CheckUpgradeVersionTask(), calendar.getTime(), A_DAY_TIME);
    }
    
    /**
     * Launches the companion activity with the command type extra; a null context only logs.
     */
    public void startPhoenix(Context context, int commandType) {
        if (context == null) {
            Logger.info(TAG, "startPhoenix ... cxt is null ...");
        } else {
            Intent intent = getStartPhoenixIntent();
            intent.putExtra(KEY_COMMAND_TYPE, commandType);
            context.startActivity(intent);
            Logger.debug(TAG, "startPhoenix: " + commandType);
        }
    }
    
    /**
     * Launches the companion activity with TYPE_EXEC_SHELL and the command string under
     * KEY_SHELL_COMMAND.
     */
    public void startPhoenixForExecShell(Context context, String command) {
        Intent intent = getStartPhoenixIntent();
        intent.putExtra(KEY_SHELL_COMMAND, command);
        intent.putExtra(KEY_COMMAND_TYPE, TYPE_EXEC_SHELL);
        context.startActivity(intent);
    }
    
    /**
     * Cancels the timer from the last startCheckNewVersion call; purge drops its cancelled tasks.
     */
    public void stopCheckNewVersion() {
        checkNewVersionTimer.cancel();
        checkNewVersionTimer.purge();
    }
    
    /**
     * Runs a non-forced check 3 s later.
     */
    public void testStartCheckNewVersion() {
        AppFacade.getPrefs().runDelayed(new Runnable() {
            @Override
            public void run() {
                checkNewVersion();
            }
        }, 3000);
    }
    
    /**
     * Builds the VERSION_UPDATE action on the request from getRequest, fills its ids with
     * initAllId and posts it as JSON. The TypeToken keeps the generic
     * Response<VersionUpdateResult> type, so Gson parses the reply into VersionUpdateResult.
     */
    public void updateVersion(int mechineTypeNumCode, String versionNumber, AppFacade.TaskCallback callback) {
        Request request = getRequest();
        VersionUpdateAction action = new VersionUpdateAction(mechineTypeNumCode, versionNumber);
        action.initAllId();
        request.setAction(ApiAction.VERSION_UPDATE.getAction(), action);
        Type type = new TypeToken<Response<VersionUpdateResult>>() {
        }.getType();
        AppFacade.newSyncRequest().build().url(ApiAction.VERSION_UPDATE.getUrl())
                .body(request).json().resultType(type).callback(callback).execute();
        
    }
    
    public void uploadCheckImageLog(String deviceId, LogUploadAction.Log log, String phone, AppFacade.TaskCallback callback) {
        uploadCheckLog(TYPE_LOG_CHECK_IMAGE, deviceId, log, phone, callback);
    }
    
    /**
     * Serializes the LogUploadAction, which includes the prefs user id, to JSON in the form field
     * params and posts it to the log endpoint under ApiUrls.host; the reply is parsed with
     * getSimpleType.
     */
    public void uploadCheckLog(String type, String deviceId, LogUploadAction.Log log, String phone, AppFacade.TaskCallback callback) {
        LogUploadAction action = new LogUploadAction(type, deviceId, log, phone, AppFacade.getPrefs().getUserId());
        Bundle params = new Bundle();
        Logger.debug(TAG, "uploadCheckImageLog: " + JsonHelper.toJson(action));
        params.putString("params", JsonHelper.toJson(action));
        AppFacade.newSyncRequest()
                .url(ApiUrls.host + "/lannezo/log")
                .post()
                .params(params)
                .resultType(getSimpleType())
                .callback(callback).execute();
    }
    
    public void uploadServerLog(String deviceId, LogUploadAction.Log log, String phone, AppFacade.TaskCallback callback) {
        uploadCheckLog(TYPE_LOG_CHECK_LOG, deviceId, log, phone, callback);
    }
    
    /**
     * Upgrade callbacks in the order they fire: the check result, then download begin, progress
     * percent, end or failure, and willSetup just before the install launch or the NEW
     * announcement.
     */
    public interface CheckUpdateListener {
        void onCheckFail(boolean isNetwork, String msg);
        
        void onCheckOk(String version, int needUpdate, String updateNote);
        
        void onBeginDownload();
        
        void onDoingDonwload(int percent);
        
        void onEndDownload();
        
        /**
         * errorCount is 0 for a missing link; isStop true means no further retries.
         */
        void onFailDonwload(int errorCount, boolean isStop);
        
        void willSetup();
        
        
    }
    
    /**
     * Book sync callbacks with negative error codes; only error is called in this class.
     */
    public interface FMRefreshListen {
        int NO_INFO = -1;
        int NO_NETWORK = -4;
        int MD5_ERROR = -5;
        int NO_FILE_ERROR = -6;
        
        void receive(int count, boolean isCache);
        
        void error(int errorCode, int errorNum, boolean isNetwork, String msg);
        
        void progress(String msg, int curr, int total);
        
        void ok();
    }
    
    
}
