/*
 * Coordinates picture-book data for the phone app: it wraps the book, audio, report and invite
 * endpoints, keeps a local version file of downloaded books, and caches read and listening records
 * that fail to upload so it can resend them later. It also drives the download of each book's etcb
 * description, page audio and fea/fead feature files. Every endpoint method fills an action object
 * with ids, wraps it in a Request and posts it as JSON through AppFacade, which hands the parsed
 * Response to the caller's callback. Downloads run as chains of callbacks and save a book's
 * version only when the last file arrives, so an unfinished book keeps its old version. A shared
 * cover feature library (fm.fea and fm.fead) is fetched whole by synchronizedFea, and maker books
 * are merged into it or removed from it through the registered feature handler, guided by the
 * online list given to putMakerOnlineList.
 */
package com.lannezo.robot.app.biz;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.api.DeviceModel;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.ActivityAction;
import com.lannezo.robot.app.appbean.cartoon.AddAudioAction;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.cartoon.AddMyBookAction;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.appbean.cartoon.AppendBookReportAction;
import com.lannezo.robot.app.appbean.cartoon.AppendBookResult;
import com.lannezo.robot.app.appbean.cartoon.ApplyCartoonAction;
import com.lannezo.robot.app.appbean.cartoon.ApplyHistoryResult;
import com.lannezo.robot.app.appbean.cartoon.AudioAction;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsAction;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.AudioCommentAction;
import com.lannezo.robot.app.appbean.cartoon.AudioCountAction;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailAction;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailResult;
import com.lannezo.robot.app.appbean.cartoon.AudioRepalAction;
import com.lannezo.robot.app.appbean.cartoon.AudioUpdateAction;
import com.lannezo.robot.app.appbean.cartoon.BookActivityResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailAction;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.appbean.cartoon.BookUploadReadAction;
import com.lannezo.robot.app.appbean.cartoon.CollecetAction;
import com.lannezo.robot.app.appbean.cartoon.CollectBookAction;
import com.lannezo.robot.app.appbean.cartoon.CommentAudioResult;
import com.lannezo.robot.app.appbean.cartoon.DayReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.DelDIYAction;
import com.lannezo.robot.app.appbean.cartoon.DeleteAudioAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBResult;
import com.lannezo.robot.app.appbean.cartoon.HabitReportResult;
import com.lannezo.robot.app.appbean.cartoon.HomePageResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeInfoResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeResult;
import com.lannezo.robot.app.appbean.cartoon.ListenDataAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.ReadDayAction;
import com.lannezo.robot.app.appbean.cartoon.ReadMonthAction;
import com.lannezo.robot.app.appbean.cartoon.ReadMonthResult;
import com.lannezo.robot.app.appbean.cartoon.ReadReportAction;
import com.lannezo.robot.app.appbean.cartoon.ReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.RecBookAction;
import com.lannezo.robot.app.appbean.cartoon.RecBookResult;
import com.lannezo.robot.app.appbean.cartoon.ReportAction;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioAction;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.appbean.cartoon.SearchBookByTagsAction;
import com.lannezo.robot.app.appbean.cartoon.SearchSupportBookAction;
import com.lannezo.robot.app.appbean.cartoon.StartingLineAction;
import com.lannezo.robot.app.appbean.cartoon.StartingLineResult;
import com.lannezo.robot.app.appbean.res.VersionFile;
import com.lannezo.robot.app.appbean.system.StoryInfoUpdateAction;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.app.doclog.DocImageLog;
import com.lannezo.robot.app.doclog.DocMediaLog;
import com.lannezo.robot.app.doclog.DocSysLog;
import com.lannezo.robot.app.util.feature.BookPathResolver;
import com.lannezo.robot.app.util.feature.FeaIndexDb;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.FileUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.Md5Utils;
import com.lannezo.robot.phone.util.NetworkMonitor;
import com.lannezo.robot.phone.util.StreamUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * One eagerly built instance serves the whole app. The fields below hold state that stays across
 * calls: the last story start time, the cached cover index and its version, the online maker list,
 * per-URL download failure counts and the progress listener. Because of this, callbacks from
 * separate downloads read and change the same objects.
 */
public class CartoonManager extends BaseManager {

    /**
     * Values of SyncCartoonRecord.type sent as JSON in IM messages. sendBookUploadReadData sends
     * READ_REPORT and sendUpdateMessage sends RECORD_ADD. syncCartoonDownloadByMsg reacts to
     * RECORD_ADD, RECORD_REMOVE and RECORD_DIY; the other values are only declared here.
     */
    public static final String TYPE_CARTOON_READ_REPORT = "cartoon_read_report";
    public static final String TYPE_CARTOON_RECORD_ADD = "cartoon_record_add";
    public static final String TYPE_CARTOON_RECORD_DIY = "cartoon_record_diy";
    public static final String TYPE_CARTOON_RECORD_DIY_DEL = "cartoon_record_diy_del";
    public static final String TYPE_CARTOON_RECORD_REMOVE = "cartoon_record_remove";
    public static final String TYPE_CARTOON_RECORD_REBIND_CLEAR = "cartoon_record_rebind_clear";
    public static final String TYPE_READ_CARTOON_NOTIFICATION = "read_cartoon_notification";
    private static final String TAG = "CartoonManager";
    private static final String FENGMIAN_BOOK_NAME = "fengmian";
    private static final CartoonManager instance = new CartoonManager();
    /**
     * Start time of the last story session that was uploaded. uploadStoryInfoLogInner compares
     * against it to drop a second upload of the same session.
     */
    private long lastbeginTime = 0;
    /**
     * Index over fm.fead, tagged with the cover-library version it was loaded under.
     * removeFeaFromFMLocal and addFeaToFMLocal reopen it when that tag differs from
     * getFengmianDBVersion. It is set to null after a new library is installed, so the next use
     * rebuilds it from the new file.
     */
    private FeaIndexDb indexFMSearch;
    /**
     * Each file in these two folders holds one serialized upload action and is named by the
     * millisecond time it was saved. The load methods read every file, schedule a resend and
     * delete it.
     */
    private static String CARTOON_DATACACHEDIR = CartoonBookManager.getRootDir() + File.separator + "cartoonDataCacheDir" + File.separator;
    private static String LISTEN_DATACACHEDIR = "/sdcard" + File.separator + "listenDataCacheDir" + File.separator;
    /**
     * Cached cover-library version. getFengmianDBVersion rereads it from the version file while it
     * is 0 or below, and saveLocalCartoonVersion updates it when the cover entry is written.
     */
    private int localFMVersion;
    /**
     * Installed cover feature library. Both files must exist for the cover version to count, and
     * for maker books to be added to the library or removed from it.
     */
    private String FENGMIAN_FEA = "/sdcard/lannezo/fengmian/fm.fea";
    private String FENGMIAN_FEAD = "/sdcard/lannezo/fengmian/fm.fead";
    /**
     * Index of a single maker book's own fead file. It is opened fresh on each add, only to find
     * which feature in that book is the cover.
     */
    private FeaIndexDb fea2FMSearch;
    /**
     * Library version last reported by the server through synchronizedFea; it stays 0 until that
     * method runs.
     */
    private int FmVersionOnline = 0;
    /**
     * Online maker book list and a by-name index over it, both set by putMakerOnlineList. While
     * the index is still null, isNeedDel and isNeedUpdateForMaker both answer true for every book.
     */
    private List<MyBookResult.Book> onlineMakerBooklist;
    private HashMap<String, MyBookResult.Book> makerOnlineIndex;
    /**
     * Static, so a handler registered once serves every instance method that edits fm.fea. Where
     * it is null, cover adds and removes are skipped and only logged.
     */
    private static DIYFmDbManager.FeaHandleListioner feaHandler;
    /**
     * Listener for the combined 0–100 progress of the book currently downloading.
     * updateCartoonProgress calls it; regCartoonProgress sets it.
     */
    private AppFacade.ProgressCallback singleCartoonProgress;
    // Failed tries per book file url; as in downloadFeatureFile, a file is given up on its 5th failure.
    private HashMap<String, Integer> downloadErrors = new HashMap<>();

    /**
     * Called from a failure callback with the file URL. It returns whether to download that URL
     * again. The entry is removed when it gives up, and on success, so a later download of the
     * same URL starts again from a count of zero.
     */
    private boolean retryDownload(String url) {
        Integer errorNum = downloadErrors.get(url);
        int newErrorCount = errorNum == null ? 1 : errorNum + 1;
        if (newErrorCount >= 5) {
            downloadErrors.remove(url);
            return false;
        }
        downloadErrors.put(url, newErrorCount);
        return true;
    }

    /**
     * All three accessors return the same instance and ignore any Context. Each one calls init, so
     * the read-record cache folder is recreated if it was deleted.
     */
    public static CartoonManager getInstance(Context context) {

        instance.init();
        return instance;
    }
    public static CartoonManager getTAInstance(Context context) {
        instance.init();
        return instance;
    }
    public static CartoonManager getInstance() {

            if (AppFacade.getPrefs().isCurrentMachineType()) {
            }
        instance.init();
        return instance;
    }

    /**
     * Sets the handler that edits fm.fea in place. Register it before syncing maker books, or
     * addFeaToFMLocal and removeFeaFromFMLocal only log and return.
     */
    public static void regFeaHandleTask(DIYFmDbManager.FeaHandleListioner feaHandler) {
        CartoonManager.feaHandler = feaHandler;
    }

    //---------文件路径管理---------

    private void init() {

        // Makes sure the read-record cache folder exists before saveDataCache writes into it. The
        // listen cache folder is created separately, in loadListenDataCache.
        File file = new File(CARTOON_DATACACHEDIR);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * Clears the in-memory index before writing the JSON. getVersionFile clears it again after
     * loading, and getLocalCartoonVersion rebuilds it with rebuildIndexes before each lookup.
     */
    private void saveVerisonFile(VersionFile file) {
        file.clearIndex();
        JsonHelper.saveJson(file, new File(VersionFile.PATH));
    }

    /**
     * A version file that is missing or cannot be parsed is deleted and null is returned. Every
     * caller then starts from a new empty VersionFile, so a damaged file resets all stored
     * versions and the books are downloaded again when next synced.
     */
    public VersionFile getVersionFile() {
        File evbFile = new File(VersionFile.PATH);
        VersionFile versionFile;
        try {
            versionFile = JsonHelper.fromJsonFile(evbFile, VersionFile.class);
            versionFile.clearIndex();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (evbFile.exists()) {
                evbFile.delete();
            }
            versionFile = null;
        } catch (Exception e){
            e.printStackTrace();
            if (evbFile.exists()) {
                evbFile.delete();
            }
            versionFile = null;
        }

        return versionFile;
    }

    /**
     * Returns 1 when there is no version file, or when its indexes cannot be rebuilt. The cover
     * library is the one case that can return 0: there is a version file, but fm.fea or fm.fead is
     * missing. In that case any online version above 0 counts as newer in synchronizedFea.
     */
    private synchronized int getLocalCartoonVersion(String bookName) {
        int version = 1;
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            Logger.error(TAG, "getLocalCartoonVersion ... versionFile is null ...");
        } else {
            if (FENGMIAN_BOOK_NAME.equals(bookName)) {
                File feaFile = new File(FENGMIAN_FEA);
                File feadFile = new File(FENGMIAN_FEAD);
                boolean feaExists = feaFile.exists();
                boolean feadExists = feadFile.exists();
                if (!feaExists || !feadExists) {
                    logDebug("getLocalCartoonVersion " + bookName + " fail;fea file:" + feaExists + ";fead file:" + feadExists);
                    return 0;
                }
            }
            if (versionFile.rebuildIndexes()) {
                version = versionFile.getVersionFromBook(bookName);
            }
        }
        return version;
    }

    /**
     * Keeps the URL already stored for the book. A book with no entry yet gets an empty URL. The
     * write itself is done by the three-argument overload.
     */
    private synchronized void saveLocalCartoonVersion(int version ,String bookName) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        VersionFile.VersionInfo book = versionFile.getVersionInfo(bookName);
        saveLocalCartoonVersion(version, bookName, book != null ? book.getUrl() : "");
    }

    /**
     * Loads, edits and rewrites the whole file. It is synchronized like the save methods so that
     * two edits cannot load the same old file and overwrite each other.
     */
    private synchronized void removeBookFromVersion(String bookName) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        versionFile.delVersionInfo(bookName);
        saveVerisonFile(versionFile);
    }

    /**
     * The only method that adds entries to the version file. Download chains call it last, so an
     * entry here means every file of that book arrived. It runs a full load–edit–save cycle under
     * the instance lock.
     */
    private synchronized void saveLocalCartoonVersion(int version ,String bookName,String url) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }

        versionFile.addVersionInfo(bookName, version,url);
        saveVerisonFile(versionFile);
        // Keeps the cached cover version in step with the file, so getFengmianDBVersion and the
        // cover-index checks see the new value without rereading.
        if (bookName == FENGMIAN_BOOK_NAME) {
            localFMVersion = version;
        }

    }

    //---------接口API---------

    /**
     * 根据关键字查询书籍<p>
     */
    public void actionFindRealCartoon(String keyword, AppFacade.TaskCallback callback) {
        actionFindRealCartoon(keyword,false, callback);
    }

    /**
     * 分页查询用户书籍<p>
     */
    public void getMyBook(int pageindex ,int pagesize,AppFacade.TaskCallback callback) {
        // Shorthand for the status-1 query; the other overloads let the caller choose the status.
        getMyBook(1,pageindex,pagesize,callback);
    }
    /**
     * Asks for one page of the user's book list with the given status. The server result is parsed
     * as Response<MyBookResult> and passed to the untyped callback.
     */
    public void getMyBook(int status,int pageindex ,int pagesize,AppFacade.TaskCallback callback) {
        Request body = getRequest();
        MyBookAction a = new MyBookAction();
        setBaseInfo(a);
        a.pageindex = pageindex;
        a.pagesize = pagesize;
        a.status = status;
        body.setAction(ApiAction.MY_BOOK.getAction(), a);
        Type type = new TypeToken<Response<MyBookResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.MY_BOOK.getUrl()).body(body).resultType(type).json()
                .callback(callback).execute();

    }
    /**
     * Same request as the int overload, but status is an Integer that may be left null, and the
     * result goes to a typed callback.
     */
    public void getMyBook(Integer status,int pageindex ,int pagesize,AppFacade.TypedTaskCallback callback) {
        Request body = getRequest();
        MyBookAction a = new MyBookAction();
        setBaseInfo(a);
        a.pageindex = pageindex;
        a.pagesize = pagesize;
        a.status = status;
        body.setAction(ApiAction.MY_BOOK.getAction(), a);
        Type type = new TypeToken<Response<MyBookResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.MY_BOOK.getUrl()).body(body).resultType(type).json()
                .typedCallback(callback).execute();

    }
    /**
     * 查询用户地址<p>
     */
    public void getUserAddress(final AppFacade.TaskCallback<Response<AddressResult>> callback) {
        // Fills all ids directly on a plain BaseActionData, because this action needs no other
        // fields.
        Request body = getRequest();
        BaseActionData a = new BaseActionData();
        a.initAllId();
        body.setAction(ApiAction.GET_ADDRESS.getAction(), a);
        Type type = new TypeToken<Response<AddressResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.GET_ADDRESS.getUrl()).body(body).resultType(type).json()
                .callback(callback).execute();

    }
    /**
     * 搜索书籍<p>
     */
    public void actionFindRealCartoon(String keyword,boolean isStruct, AppFacade.TaskCallback callback) {
        // isStruct is sent as the match flag of the query. The one-argument overload always sends
        // false.
        Request body = getRequest();
        BookQueryAction a = new BookQueryAction();
        a.name = keyword;
        a.match = isStruct;
        setBaseInfo(a);

        Type type = new TypeToken<Response<BookQueryResult>>(){}.getType();
        body.setAction(ApiAction.QUERY.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.QUERY.getUrl()).body(body).resultType(type).json()
                .callback(callback).execute();

    }

    /**
     * Sends both the book id and the author, so the server can find the series the book belongs
     * to. The result is parsed as BookSetResust.
     */
    public void getBookSet(Integer bookid, String author, AppFacade.TaskCallback<Response<BookSetResust>> callback) {
        Request body = getRequest();
        CollecetAction a = new CollecetAction();
        a.bookid = bookid;
        a.author = author;
        a.initAllId();
        body.setAction(ApiAction.SERIAL_BOOKS.getAction(), a);
        Type type = new TypeToken<Response<BookSetResust>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.SERIAL_BOOKS.getUrl()).body(body).resultType(type).json().callback(callback).execute();
    }

    /**
     * Shared step that puts the current hardware, user, group and baby ids on an action before it
     * is sent.
     */
    private void setBaseInfo(BaseActionData data) {
        data.initAllId();
    }

    /**
     * Copies only the hardware id and type, user id and group id from prefs, for endpoints such as
     * homePage whose request leaves the baby id out.
     */
    private void setInfoNoBabyId(BaseActionData data) {
        data.hardwareid = AppFacade.getPrefs().getBoundHardwareId();
        data.hardwaretype = AppFacade.getPrefs().getBoundHardwareType();
        data.userid = AppFacade.getPrefs().getUserId();
        data.groupid = AppFacade.getPrefs().getGroupId();
    }

    /**
     * 添加书籍到我的文件夹<p>
     */
    public void addBook(int id, AppFacade.TaskCallback callback, String selectfrom) {
        // The int id is sent as a string field. selectfrom records where the add came from;
        // checkBookMatchAllMyBook passes the device model here.
        Request body = getRequest();
        AddMyBookAction a = new AddMyBookAction();
        setBaseInfo(a);
        a.selectfrom = selectfrom;
        a.bookid = "" + id;
        body.setAction(ApiAction.ADD_MYBOOK.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.ADD_MYBOOK.getUrl()).body(body)
                .resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * Same request with a fixed selectfrom of "AND" for ids that are already strings.
     */
    public void addBook(String id, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        AddMyBookAction a = new AddMyBookAction();
        setBaseInfo(a);
        a.selectfrom = "AND";
        a.bookid = "" + id;
        body.setAction(ApiAction.ADD_MYBOOK.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.ADD_MYBOOK.getUrl()).body(body)
                .resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * 自定义书籍或上传绘本
     */
    public void addUserDIYCartoon(ETCBAction action, AppFacade.TaskCallback<Response<ETCBResult>> callback) {
        // Fills the ids into the caller's own action object before sending. The server result is
        // parsed as ETCBResult.
        Request body = getRequest();
        action.initAllId();
        body.setAction(ApiAction.ADD_RECORDBOOK.getAction(), action);
        Type type = new TypeToken<Response<ETCBResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.ADD_RECORDBOOK.getUrl()).body(body).resultType(type).json()
                .callback(callback).execute();
    }

    /**
     * 删除自定义书籍
     */
    public void DelUserDIYCartoon(int bookid,Boolean isnotify,AppFacade.TaskCallback<Response> callback) {
        // isnotify is passed to the server unchanged, and the reply is read only as a simple
        // Response.
        Request body = getRequest();
        DelDIYAction action = new DelDIYAction();
        action.bookid = bookid;
        action.isnotify = isnotify;
        action.initAllId();
        body.setAction(ApiAction.DEL_RECORDBOOK.getAction(), action);
        AppFacade.newSyncRequest().post().url(ApiAction.DEL_RECORDBOOK.getUrl()).body(body).
                resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * 取消收藏书籍
     */
    public void delCollectBook(int id, AppFacade.TaskCallback callback) {
        // Removes the book from the user's collection. Only the simple Response is parsed.
        Request body = getRequest();
        CollecetAction a = new CollecetAction();
        a.bookid = id;
        a.initAllId();
        body.setAction(ApiAction.DEl_COLLBOOK.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.DEl_COLLBOOK.getUrl()).body(body).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * 按日期获取推荐书籍<p>
     */
    public void getDayRecBook(String day, AppFacade.TaskCallback callback) {
        // day is sent as given. The caller must use the format the endpoint expects, because
        // nothing here converts it.
        Request body = getRequest();
        RecBookAction a = new RecBookAction();
        a.day = day;
        setBaseInfo(a);
        body.setAction(ApiAction.REC_BOOKS.getAction(), a);

        Type type = new TypeToken<Response<RecBookResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.REC_BOOKS.getUrl()).body(body).resultType(type).json().callback(callback).execute();
    }

    /**
     * 获取书籍标签<p>
     */
    public void getBookTags(AppFacade.TaskCallback callback) {
        Request body = getRequest();
        BaseActionData a = new BaseActionData();
        setBaseInfo(a);
        body.setAction(ApiAction.SUPPORT_GETTAGS.getAction(), a);
        Type type = new TypeToken<Response<BookTagsResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.SUPPORT_GETTAGS.getUrl()).body(body).resultType(type).json()
                .callback(callback).execute();
    }

    /**
     * 下载书籍资源到书籍目录<p>
     */
    public void downloadCartoon(String url, String name, AppFacade.TaskCallback callback) {
        downloadCartoon(url, name, callback, null);
    }

    /**
     * The file is saved into the book's own folder, which is created first. The success callbacks
     * in the chains below rename the file they receive to its final name there.
     */
    public void downloadCartoon(String url, String name, AppFacade.TaskCallback callback, AppFacade.ProgressCallback progress) {
        String saveTo = CartoonBookManager.getBookDir(name);
        Logger.debug(TAG, "downloadCartoon: url " + url + " " + saveTo);
        FileUtils.makeDirs(saveTo);
        AppFacade.newSyncRequest().url(url).savePath(saveTo).asDownload().callback(callback).progress(progress).execute();
    }


    /**
     * Builds a request for the same URL and cancels it. The running download for that URL is
     * expected to stop and report through its own callback.
     */
    public void downloadStop(String url) {
        AppFacade.newSyncRequest().url(url).cancel().execute();
    }

    /**
     * type, reporttype, objectid and content are sent unchanged. The reply is only a simple
     * Response.
     */
    public void report(int type, String reporttype, int objectid, String content, final AppFacade.TaskCallback callback) {
        Request body = getRequest();
        ReportAction a = new ReportAction();
        a.type = type;
        a.reporttype = reporttype;
        a.content = content;
        a.objectid = objectid;
        setBaseInfo(a);

        body.setAction(ApiAction.QUERY_REPORT.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.QUERY_REPORT.getUrl()).body(body).resultType(getSimpleType()).json()
                .callback(callback).execute();
    }

    /**
     * 支持的绘本列表
     */
    public void supportBookList(int type, int pageindex, int pagesize, final AppFacade.TaskCallback callback) {
        // type, pageindex and pagesize go straight into the action, and the list is parsed as
        // BookRecommendResult.
        Request body = getRequest();
        SearchSupportBookAction a = new SearchSupportBookAction();
        setBaseInfo(a);
        a.type = type;
        a.pageindex = pageindex;
        a.pagesize = pagesize;

        body.setAction(ApiAction.SUPPORT_BOOKLIST.getAction(), a);


        Type resultType = new TypeToken<Response<BookRecommendResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.SUPPORT_BOOKLIST.getUrl()).body(body).resultType(resultType).json()
                .callback(callback).execute();
    }

    /**
     * 通过子标签查询绘本（首页，每页20条）
     */
    public void queryBookBySubTag(String subtag, final AppFacade.TaskCallback callback) {
        // Leaves the main tag, age and name null, so only the sub-tag filters the first page.
        queryBookByallTags(null, subtag, null, null, 0, 20, callback);
    }

    /**
     * 通过标签查询绘本
     */
    public void queryBookByTag(String maintag, String subtag, String age, int pageindex, int pagesize, final AppFacade.TaskCallback callback) {
        queryBookByallTags(maintag, subtag, age, null, pageindex, pagesize, callback);
    }

    /**
     * 通过名称查询绘本
     */
    public void queryBookByName(String bookname, int pageindex, int pagesize, final AppFacade.TaskCallback callback) {
        // Trims the name and turns each space into '*'. For example, " big bear " becomes
        // "big*bear", and two spaces in a row become "**". A null name throws here, before any
        // request is made.
        queryBookByallTags(null, null, null, bookname.trim().replace(" ", "*"), pageindex, pagesize, callback);
    }

    /**
     * 绘本列表查询 可以返回关键字或标签查询结果
     */
    public void queryBookByallTags(String maintag, String subtag, String age, String name, int pageindex, int pagesize, final AppFacade.TaskCallback callback) {
        // The shared query behind the tag and name helpers. Fields left null are sent as null, and
        // the result type is the same as the recommendation list.
        Request body = getRequest();
        SearchBookByTagsAction a = new SearchBookByTagsAction();
        setBaseInfo(a);
        a.maintag = maintag;
        a.subtag = subtag;
        a.age = age;
        a.name = name;
        a.pageindex = pageindex;
        a.pagesize = pagesize;

        body.setAction(ApiAction.QUERY_BOOK.getAction(), a);

        Type resultType = new TypeToken<Response<BookRecommendResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.QUERY_BOOK.getUrl()).body(body).resultType(resultType).json()
                .callback(callback).execute();
    }

    /**
     * 推荐绘本
     */
    public void bookRecommend(int pageindex, int pagesize, final AppFacade.TaskCallback callback) {
        // Sets the baby id from prefs before the shared id fill, then adds the paging fields.
        Request body = getRequest();
        SearchAudioAction a = new SearchAudioAction();
        a.babyid = AppFacade.getPrefs().getBabyId();
        setBaseInfo(a);
        a.pageindex = pageindex;
        a.pagesize = pagesize;

        body.setAction(ApiAction.BOOK_RECOMMEND.getAction(), a);


        Type resultType = new TypeToken<Response<BookRecommendResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.BOOK_RECOMMEND.getUrl()).body(body).resultType(resultType).json()
                .callback(callback).execute();
    }

    /**
     * 书籍收藏列表
     */
    public void getCollectBook(int pageindex, int pagesize, final AppFacade.TaskCallback<Response<BookRecommendResult>> callback) {
        // Collected-book paging uses the same result type as the recommendation and tag queries,
        // so one list screen can show all of them.
        Request body = getRequest();
        CollectBookAction a = new CollectBookAction();
        a.pageindex = pageindex;
        a.pagesize = pagesize;
        a.initAllId();

        body.setAction(ApiAction.MYCOLLBOOKS.getAction(), a);


        Type resultType = new TypeToken<Response<BookRecommendResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.MYCOLLBOOKS.getUrl()).body(body).resultType(resultType).json()
                .callback(callback).execute();
    }


    /**
     * 收藏绘本
     */
    public void collectBook(int bookid, final AppFacade.TaskCallback callback) {
        // Adds the book to the user's collection. Only the simple Response is parsed.
        Request body = getRequest();
        CollecetAction a = new CollecetAction();
        a.bookid = bookid;
        a.initAllId();

        body.setAction(ApiAction.ADD_COLLBOOK.getAction(), a);

        AppFacade.newSyncRequest().post().url(ApiAction.ADD_COLLBOOK.getUrl()).body(body).resultType(getSimpleType())
                .json().callback(callback).execute();
    }


    /**
     * 上传阅读记录，网络可用时同时补发缓存的记录<p>
     */
    public void bookUploadReadData(String name, int bookid, int readtimes, Long readtime, int readpage, Integer totalPage,final AppFacade.TaskCallback callback) {
        // Builds the read record and then hands it to checkBookMatchAllMyBook. That method adds
        // the book to the user's list first if needed, and then uploads the record. Any failure
        // along the way stores the record in the read cache.
        BookUploadReadAction a = new BookUploadReadAction();
        a.bookid = bookid;
        a.name = name;
        a.readtimes = readtimes;
        a.readtime = readtime;
        a.readpage = readpage;
        // The cast to int applies to the millisecond difference, which is then divided by 1000.
        // For example, reading that began 90,000 ms ago gives 90 seconds.
        a.readduration = (int) (System.currentTimeMillis() - readtime) / 1000;
        // The page detail and total page count come from LogManager by book name, not from the
        // readpage and totalPage arguments.
        a.readdetail=LogManager.getInstance().getReadDetail(name);
        a.totalPage=LogManager.getInstance().getTotalPageCount(name);
        setBaseInfo(a);

        DocDownloadLog.logBook("bookUploadReadData: " + "... action:" + a);
        DocSysLog.logSystem("书籍上传时间：" + AppUtils.formatDuration(System.currentTimeMillis())+"；book:"+name);

        checkBookMatchAllMyBook(a, callback);

        // While the network is up, each upload also resends every record cached by earlier
        // failures, one second apart.
        if (NetworkMonitor.getInstance().isNetworkAvailable(AppFacade.getPrefs().getContext())) {
            loadDataCache();
        }

    }

    public void uploadStoryInfoLog(final String name, final int cid,final long beginListenTime,final String storyMode) {
            // Runs the checks and the upload on prefs' async runner, so callers on the UI side do
            // not wait.
            AppFacade.getPrefs().runAsync(new Runnable() {
                @Override
                public void run() {
                    uploadStoryInfoLogInner(name, cid, beginListenTime, storyMode);
                }
            });
    }

    /**
     * Start times of 10,000 ms or less are treated as no session and only logged. A start time
     * equal to the last uploaded one is ignored, and sessions under one second are dropped. The
     * duration is sent in whole seconds; for example, a session that began 125,000 ms ago is sent
     * as 125.
     */
    public void uploadStoryInfoLogInner(String name, int cid,long beginListenTime,String storyMode) {
        Logger.debug(TAG,  "uploadStoryInfoLog ...");
        if (beginListenTime <= 1000 * 10) {
            DocMediaLog.logStoryLog("name:"+name+";cid:"+cid+";storyMode:"+storyMode+"... beginListenTime:"+beginListenTime);
            return;
        }

        if (beginListenTime == lastbeginTime) {
            Logger.debug(TAG,  "this story info has update ... will exit ... name:"+name);
            return;
        }

        if (System.currentTimeMillis() - beginListenTime < 1000) {
            Logger.debug(TAG,  "this story info 's duration is too short ... ... will exit ... name:"+name);
            return;
        }
        // Recorded before the upload is sent, so a repeat call for the same session is dropped
        // even if this upload later fails and goes to the cache.
        lastbeginTime = beginListenTime;

        StoryInfoUpdateAction a = new StoryInfoUpdateAction();
        a.name = name;
        a.categoryid = cid;
        a.duration = (int) ((System.currentTimeMillis() - beginListenTime) / 1000);
        a.readtime = System.currentTimeMillis();
        DocMediaLog.logStoryLog("用户已使用听听：" + name + ";cid:" + cid + ";使用时间："+ AppUtils.formatDuration(a.duration * 1000) + " ;mode:"+storyMode+"time:"+ AppUtils.formatDateTime(a.readtime));
        setBaseInfo(a);
        uploadStoryInfoLogInner(a);

        // After each accepted session it also tries to resend older cached sessions. Unlike the
        // read-record path, this does not first check the network.
        loadListenDataCache();
    }

    /**
     * A failed send is serialized into the listen cache for loadListenDataCache to resend. Success
     * is only logged.
     */
    private void uploadStoryInfoLogInner(final StoryInfoUpdateAction a) {
        Request body = getRequest();
        body.setAction(ApiAction.UPLOAD_TING_DATA.getAction(), a);
        AppFacade.newSyncRequest()
                .post()
                .url(ApiAction.UPLOAD_TING_DATA.getUrl())
                .body(body)
                .resultType(getSimpleType())
                .json()
                .callback(new AppFacade.TaskCallback() {
                    @Override
                    public void taskFail(String token, int httpStatus, Object err) {
                        Logger.debug(TAG, "taskFail: save story cache");
                        saveDataCache(a);
                    }

                    @Override
                    public void taskOk(String token, Object o) {
                        Logger.debug(TAG, "uploadStoryInfoLogInner ok ...");
                    }
                })
                .execute();
    }

    /**
     * If the book is not yet in the user's list, addBook runs first. Only after it succeeds is the
     * book recorded in SystemManager's cache and the read record sent. If the add fails, the
     * record is cached and the caller's failure callback is run. The callback may be null when a
     * cached record is being resent.
     */
    private void checkBookMatchAllMyBook(final BookUploadReadAction a, final AppFacade.TaskCallback callback) {
        if (!SystemManager.getInstance().isMatchedAllMyBook(a.name)) {
            getTAInstance(AppFacade.getPrefs().getContext())
                    .addBook(a.bookid, new AppFacade.TaskCallback() {
                        @Override
                        public void taskFail(String s, int i, Object o) {
                            saveDataCache(a);
                            if (callback != null) callback.taskFail(s, i, o);
                        }

                        @Override
                        public void taskOk(String s, Object o) {
                            SystemManager.getInstance().addMyBookToCache(a.name);
                            sendBookUploadReadData(a, callback);
                        }
                    }, DeviceModel.deviceModel);
        } else {
            sendBookUploadReadData(a, callback);
        }

    }

    /**
     * Creates the listen cache folder if needed. A folder that was just created has nothing to
     * resend, so the method returns. Otherwise each file is read and its upload is scheduled index
     * × 1000 ms later (0, 1000, 2000, …), so cached sessions go out one per second.
     */
    private void loadListenDataCache() {
        File listenCacheDir = new File(LISTEN_DATACACHEDIR);
        int index = 0;
        if (listenCacheDir == null || listenCacheDir.list() == null) {
            Logger.error(TAG, "listenCacheDir is null ...");
            boolean mkdirs = false;
            if (!listenCacheDir.exists()) {
                mkdirs = listenCacheDir.mkdirs();
            }

            if (mkdirs || listenCacheDir.list() == null) {
                Logger.error(TAG, "listenCacheDir is null ... will exit ... ");
                return;
            }
        }
        for (String child : listenCacheDir.list()) {
            final File cache = new File(listenCacheDir.getAbsolutePath() + File.separator + child);
            if (!cache.exists()) {
                Logger.error(TAG, "story cache file is wrong ...name:" + cache.getAbsolutePath());
            } else {
                try {
                    // A file that cannot be read, or that holds an unknown class, is deleted, so
                    // it is not tried again on every session.
                    final StoryInfoUpdateAction action = (StoryInfoUpdateAction) StreamUtils.readObject(cache);
                    AppFacade.getPrefs().runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(TAG, "run: send story cache " + cache.getAbsolutePath());
                            uploadStoryInfoLogInner(action);
                            cache.delete();
                        }
                    }, index * 1000);
                    index++;
                    // The file is deleted as soon as it has been read and scheduled. If the
                    // delayed upload fails, saveDataCache writes the session again under a new
                    // time-stamped name.
                    cache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.error(TAG, "loadstoryDataCache: " + e.getMessage());
                    Logger.error(TAG, "loadstoryDataCache: " + listenCacheDir.getAbsolutePath());
                    if (cache.exists()) {
                        cache.delete();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    if (cache.exists()) {
                        cache.delete();
                    }
                }
            }

        }

    }

    /**
     * Resends cached read records one second apart through checkBookMatchAllMyBook, with no caller
     * callback. If the folder cannot be listed, it only logs.
     */
    private void loadDataCache() {
        File dataCacheDir = new File(CARTOON_DATACACHEDIR);
        int index = 0;
        if (dataCacheDir.list() == null) {
            Logger.error(TAG, "loadDataCache ... list is null ... ");
        } else {
            for (String child : dataCacheDir.list()) {
                final File cache = new File(dataCacheDir.getAbsolutePath() + File.separator + child);
                if (!cache.exists()) {
                    Logger.error(TAG, "cache file is wrong ...name:" + cache.getAbsolutePath());
                } else {
                    try {
                        // Unreadable files, and files holding a class that cannot be found, are
                        // deleted in the catch blocks below. A readable file stays on disk until
                        // its delayed resend starts.
                        final BookUploadReadAction action = (BookUploadReadAction) StreamUtils.readObject(cache);
                        AppFacade.getPrefs().runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug(TAG, "run: send cache " + cache.getAbsolutePath());
                                // The file is deleted right after the resend starts, whatever the
                                // result. A failed resend stores the record again as a new file.
                                checkBookMatchAllMyBook(action, null);
                                cache.delete();
                            }
                        }, index * 1000);
                        index++;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Logger.error(TAG, "loadDataCache: " + e.getMessage());
                        Logger.error(TAG, "loadDataCache: " + dataCacheDir.getAbsolutePath());
                        if (cache.exists()) {
                            cache.delete();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        if (cache.exists()) {
                            cache.delete();
                        }
                    }
                }

            }
        }
    }

    /**
     * The file name is the current time in milliseconds, so the cache can hold many records for
     * the same book. A failed write is only printed, and that record is lost.
     */
    private void saveDataCache(BookUploadReadAction a) {
        try {
            StreamUtils.writeObject(a, new File(CARTOON_DATACACHEDIR + File.separator + System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveDataCache(StoryInfoUpdateAction a) {
        try {
            StreamUtils.writeObject(a, new File(LISTEN_DATACACHEDIR + File.separator + System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * On failure the record is cached before the caller hears of it. On success an IM message of
     * type cartoon_read_report goes to the app before the caller's callback runs.
     */
    private void sendBookUploadReadData(final BookUploadReadAction a, final AppFacade.TaskCallback callback) {
        Request body = getRequest();

        body.setAction(ApiAction.UPLOAD_READ_DATA.getAction(), a);
        AppFacade.newSyncRequest()
                .post()
                .url(ApiAction.UPLOAD_READ_DATA.getUrl())
                .body(body)
                .resultType(getSimpleType())
                .json()
                .callback(new AppFacade.TaskCallback() {
                    @Override
                    public void taskFail(String url, int httpStatus, Object errorBody) {
                        Logger.debug(TAG, "taskFail: save cache");
                        saveDataCache(a);
                        if (callback != null) callback.taskFail(url, httpStatus, errorBody);
                    }

                    @Override
                    public void taskOk(String url, Object result) {
                        SyncCartoonRecord bean = new SyncCartoonRecord(TYPE_CARTOON_READ_REPORT, null);
                        SystemManager.getInstance().sendMsgToApp(JsonHelper.toJson(bean), MsgBean.Type.RecordCartoon, null);
                        if (callback != null) callback.taskOk(url, result);
                    }
                }).execute();
    }


    /**
     * Sets each id by hand instead of using setBaseInfo, so the user id passed in (which may be
     * null) is what the server receives. Null bookid and bookindex are sent as null, which leaves
     * those filters off.
     */
    public void audioSearch(Integer userid, Integer bookid, int type, int status, Integer bookindex, int pageindex, int pagesize, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        SearchAudioAction a = new SearchAudioAction();
        a.bookid = bookid;
        a.type = type;
        a.status = status;
        a.bookindex = bookindex;
        a.pageindex = pageindex;
        a.pagesize = pagesize;
        a.hardwareid = AppFacade.getPrefs().getBoundHardwareId();
        a.hardwaretype = AppFacade.getPrefs().getBoundHardwareType();
        a.userid = userid;
        a.babyid = AppFacade.getPrefs().getBabyId();
        a.groupid = AppFacade.getPrefs().getGroupId();
        body.setAction(ApiAction.AUDIO_SEARCH.getAction(), a);

        Type resultType = new TypeToken<Response<SearchAudioResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_SEARCH.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    public void audioAdd(int bookid, int type, String name, String url, int status, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        // The constructor takes every audio field. Only the ids are added afterwards, and the
        // result is parsed as AddAudioResult.
        AddAudioAction a = new AddAudioAction(bookid, type, name, url, status);

        setBaseInfo(a);

        body.setAction(ApiAction.AUDIO_ADD.getAction(), a);
        Type typeResult = new TypeToken<Response<AddAudioResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_ADD.getUrl()).body(body).resultType(typeResult).json().callback(callback).execute();
    }

    public void audio4UserAdd(int bookid, String name, String url, int status, AppFacade.TaskCallback callback) {
        // The ordinal of the USER type is sent as the numeric type, so the order of that enum's
        // constants matters to the server.
        audioAdd(bookid, SearchAudioAction.Type.USER.ordinal(), name, url, status, callback);
    }

    /**
     * Wraps a single Audio in the audiolist, built as an inner instance of this action. So one
     * call updates exactly one audio.
     */
    public void audioUpdate(int bookid, int audioId, String url, int status, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        AudioUpdateAction a = new AudioUpdateAction();
        AudioUpdateAction.Audio audio = a.new Audio();
        audio.id = audioId;
        audio.status = status;
        audio.url = url;
        a.audiolist.add(audio);
        a.bookid = bookid;

        setBaseInfo(a);

        body.setAction(ApiAction.AUDIO_UPDATE.getAction(), a);

        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_UPDATE.getUrl()).body(body).resultType(getSimpleType()).json()
                .callback(callback).execute();

    }

    public void audioDelete(int audioId, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        DeleteAudioAction a = new DeleteAudioAction(audioId);

        setBaseInfo(a);

        body.setAction(ApiAction.AUDIO_DELETE.getAction(), a);
        // Unlike the other simple calls, the result is set as Response.class rather than
        // getSimpleType.
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_DELETE.getUrl()).body(body)
                .resultClass(Response.class).json().callback(callback).execute();
    }

    public void audioRepeal(int audioId, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        AudioRepalAction a = new AudioRepalAction();
        a.audioid = audioId;
        setBaseInfo(a);
        body.setAction(ApiAction.AUDIO_REPEAL.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_REPEAL.getUrl()).body(body).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * Sends the caller's list unchanged. The server counts each listed audio.
     */
    public void countAudio(List<AudioCountAction.Audio> audiolist, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        AudioCountAction a = new AudioCountAction();
        a.audiolist = audiolist;
        setBaseInfo(a);
        body.setAction(ApiAction.AUDIO_COUNTAUDIO.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_COUNTAUDIO.getUrl()).body(body).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * Lists the current user's own recordings with the given status and page.
     */
    public void audio4UserSearch(int pageindex, int pagesize, int status, AppFacade.TaskCallback callback) {
        audioSearch(AppFacade.getPrefs().getUserId(), null, SearchAudioAction.Type.USER.ordinal(), status, null, pageindex, pagesize, callback);
    }

    public void audio4UserSearchAllSubscribe(AppFacade.TaskCallback callback) {
        // The user id is left null, and a single page of up to 50 subscribed user recordings is
        // requested.
        audioSearch(null, null, SearchAudioAction.Type.USER.ordinal(), SearchAudioResult.Status.SUBSCRIBE.getType(), null, 0, 50, callback);
    }


    /**
     * Sends one like for the given audio id. The reply is a simple Response.
     */
    public void likeAudio(int audioid, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        AudioAction a = new AudioAction();
        a.audioid = audioid;
        setBaseInfo(a);

        body.setAction(ApiAction.AUDIO_LIKEAUDIO.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_LIKEAUDIO.getUrl()).body(body).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * 绘本详情
     */
    public void getBookDetail(int bookid, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        BookDetailAction a = new BookDetailAction();
        setBaseInfo(a);
        a.bookid = bookid;

        body.setAction(ApiAction.BOOK_DETAIL.getAction(), a);

        Type resultType = new TypeToken<Response<BookDetailResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.BOOK_DETAIL.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * 首页数据（不带babyid）
     */
    public void homePage(AppFacade.TaskCallback callback) {
        // Uses setInfoNoBabyId, so the request has no baby id, while most other calls here get all
        // ids through initAllId.
        Request body = getRequest();
        BaseActionData a = new BaseActionData();
        setInfoNoBabyId(a);

        body.setAction(ApiAction.HOME_PAGE.getAction(), a);

        Type resultType = new TypeToken<Response<HomePageResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.HOME_PAGE.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * 查询阅读报告
     */
    public void getReadReport(int pageindex, int pagesize, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        ReadReportAction a = new ReadReportAction();
        // Fills only the user and group ids before paging; hardware and baby ids are not set by
        // this call.
        a.initUserAndGroup();
        a.pageindex = pageindex;
        a.pagesize = pagesize;
        body.setAction(ApiAction.READ_REPORT.getAction(), a);

        Type resultType = new TypeToken<Response<ReadReportResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.READ_REPORT.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }


    /**
     * 起跑线 列表
     */
    public void getStartingLine(int pageindex, int pagesize, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        // Paging fields are set before the shared id fill. The list comes back as
        // StartingLineResult.
        StartingLineAction a = new StartingLineAction();
        a.pageindex = pageindex;
        a.pagesize = pagesize;
        setBaseInfo(a);
        body.setAction(ApiAction.SCRATCH_LIST.getAction(), a);

        Type resultType = new TypeToken<Response<StartingLineResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.SCRATCH_LIST.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * 活动详情
     */
    public void getActivityDetail(int id, AppFacade.TaskCallback<Response<BookActivityResult>> callback) {
        Request body = getRequest();
        ActivityAction a = new ActivityAction();
        a.id = id;
        a.initAllId();
        body.setAction(ApiAction.GET_ACTIVITY.getAction(), a);

        Type resultType = new TypeToken<Response<BookActivityResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.GET_ACTIVITY.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }


    /**
     * 申请绘本
     */

    public void applybooks(String receiver, String mobile,
                           String province, String city,
                           String area, String detail,
                           List booklist, AppFacade.TaskCallback callback) {
        // Address fields and the raw book list go into the action unchanged; the caller must
        // supply list items the server accepts.
        Request body = getRequest();
        ApplyCartoonAction a = new ApplyCartoonAction();
        a.receiver = receiver;
        a.mobile = mobile;
        a.province = province;
        a.city = city;
        a.area = area;
        a.detail = detail;
        a.booklist = booklist;
        setBaseInfo(a);
        body.setAction(ApiAction.APPLYBOOKS.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.APPLYBOOKS.getUrl()).body(body).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * 申请历史
     */

    public void applyhis(AppFacade.TaskCallback callback) {
        Request body = getRequest();
        BaseActionData a = new BaseActionData();
        setBaseInfo(a);
        body.setAction(ApiAction.APPLYHIS.getAction(), a);
        Type resultType = new TypeToken<Response<ApplyHistoryResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.APPLYHIS.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * 阅读记录(天)
     */
    public void getDayReadrecord(long start, long end, int pageindex, int pagesize, AppFacade.TaskCallback callback) {
        // start and end are sent as given; the caller chooses the time unit.
        Request body = getRequest();
        ReadDayAction a = new ReadDayAction();
        a.starttime = start;
        a.endtime = end;
        a.pageindex = pageindex;
        a.pagesize = pagesize;
        a.initAllId();
        body.setAction(ApiAction.DAY_READ_RECORD.getAction(), a);

        Type resultType = new TypeToken<Response<DayReadReportResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.DAY_READ_RECORD.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * 阅读记录(月)
     */
    public void getMonthreadrecord(int year, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        ReadMonthAction a = new ReadMonthAction();
        a.year = year;
        a.initAllId();
        body.setAction(ApiAction.MONTH_READ_RECORD.getAction(), a);

        Type resultType = new TypeToken<Response<ReadMonthResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.MONTH_READ_RECORD.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * year is sent as a string here, while getMonthreadrecord sends an int year.
     */
    public void getAppendbookreport(String year, AppFacade.TaskCallback<Response<AppendBookResult>>  callback) {
        Request body = getRequest();
        AppendBookReportAction a = new AppendBookReportAction();
        a.year = year;
        a.initAllId();
        body.setAction(ApiAction.APPEND_BOOK_REPORT.getAction(), a);
        Type resultType = new TypeToken<Response<AppendBookResult>>(){}.getType();
        AppFacade.newSyncRequest().post().url(ApiAction.APPEND_BOOK_REPORT.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * 绘本作者音频列表接口
     */
    public void getAudioAuthors(String bookid, AppFacade.TaskCallback callback) {
        // bookid is sent as a string. The result lists the authors who recorded audio for that
        // book.
        Request body = getRequest();
        AudioAuthorsAction a = new AudioAuthorsAction();
        a.bookid = bookid;
        setBaseInfo(a);
        Type type = new TypeToken<Response<AudioAuthorsResult>>(){}.getType();
        body.setAction(ApiAction.AUDIO_AUDIOAUTHORS.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_AUDIOAUTHORS.getUrl()).body(body).resultType(type).json().callback(callback).execute();
    }

    /**
     * 绘本作者音频详情接口
     */
    public void getAudioDetail(String audioid, String authorid, int pageindex, int pagesize, AppFacade.TaskCallback callback) {
        // The authorid argument is sent in the action's bookid field, next to the audio id and
        // paging.
        Request body = getRequest();
        AudioDetailAction a = new AudioDetailAction();
        a.audioid = audioid;
        a.bookid = authorid;
        a.pageindex = pageindex;
        a.pagesize = pagesize;
        setBaseInfo(a);
        Type type = new TypeToken<Response<AudioDetailResult>>(){}.getType();
        body.setAction(ApiAction.AUDIO_AUDIODETAIL.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_AUDIODETAIL.getUrl()).body(body).resultType(type).json().callback(callback).execute();
    }

    /**
     * 音频列表评论接口
     */
    public void submitCommentAudio(int audioid, int authorid, String audioname, String imageurl, String content, int parentid, int replyuserid , String replyusername, AppFacade.TaskCallback callback) {
        // The argument names map to other field names: authorid goes to bookid, parentid to
        // commentid, and replyuserid and replyusername to the commentee fields.
        Request body = getRequest();
        AudioCommentAction a = new AudioCommentAction();
        a.audioid = audioid;
        a.bookid = authorid;
        a.name = audioname;
        a.image = imageurl;
        a.content = content;
        a.commentid = parentid;
        a.commenteeid = replyuserid;
        a.commenteename = replyusername;
        setBaseInfo(a);
        Type type = new TypeToken<Response<CommentAudioResult>>(){}.getType();
        body.setAction(ApiAction.AUDIO_COMMENTADUIO.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_COMMENTADUIO.getUrl()).body(body).resultType(type).json().callback(callback).execute();
    }
    /**
     * 习惯报告
     */
    public void getHabitReport( AppFacade.TaskCallback<Response<HabitReportResult>> callback) {
        Request body = getRequest();
        BaseActionData a = new BaseActionData();
        a.initAllId();
        Type type = new TypeToken<Response<HabitReportResult>>(){}.getType();
        body.setAction(ApiAction.HABIT_REPORT.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.HABIT_REPORT.getUrl()).body(body).resultType(type).json().callback(callback).execute();
    }

    /**
     * 获取邀请码
     */
    public void getInviteCode(AppFacade.TaskCallback callback) {
        // Both invite calls send only the ids and differ in endpoint and result type.
        Request body = getRequest();
        BaseActionData a = new BaseActionData();
        setBaseInfo(a);
        Type resultType = new TypeToken<Response<InvitecodeResult>>(){}.getType();
        body.setAction(ApiAction.INVITECODE.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.INVITECODE.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * 获取邀请信息
     */
    public void getInviteInfo(AppFacade.TaskCallback callback) {
        Request body = getRequest();
        BaseActionData a = new BaseActionData();
        setBaseInfo(a);
        Type resultType = new TypeToken<Response<InvitecodeInfoResult>>(){}.getType();
        body.setAction(ApiAction.INVITEINFO.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.INVITEINFO.getUrl()).body(body).resultType(resultType).json().callback(callback).execute();
    }

    /**
     * 获取书籍(动画)的信息<p>
     */
    public void getCartoonEntity(String url, AppFacade.TaskCallback callback) {
        // A plain GET of the etcb URL. The body is parsed straight into CartoonBookEntity, with no
        // Response wrapper.
        AppFacade.newSyncRequest()
                .url(url)
                .resultClass(CartoonBookEntity.class)
                .callback(callback)
                .get()
                .execute();
    }

    /**
     * Integer codes for whether a book is supported; the class itself does not read these values.
     */
    public static interface BookSelfStatus {
        int CARTOON_UNSUPPORT = 0;
        int CARTOON_SUPPORT = 1;
        int CARTOON_UNSUPPORT_RECORD = 2;
    }

    /**
     * For example, book "Bear" maps to "<Bear's book dir>/Bear.etcb". downloadFeaMappingFile
     * writes the entity JSON here.
     */
    public static String getCartoonJsonPath(String bookName) {
        return CartoonBookManager.getBookDir(bookName) + File.separator + bookName + ".etcb";
    }

    /**
     * Returns the first child ending in ".fea", or null if the folder or a match is missing. A
     * ".fead" file does not match, because it does not end in ".fea".
     */
    public static String getFeatureFilePath(String bookName) {
        File dir = new File(CartoonBookManager.getBookDir(bookName));
        if (dir.exists()) {
            for (String child : dir.list()) {
                if (child.endsWith(".fea")) {
                    return dir.getAbsolutePath() + File.separator + child;
                }
            }
        }
        return null;
    }

    /**
     * Same scan for the ".fead" mapping file; the order of File.list decides which file wins if
     * there are several.
     */
    public static String getFeatureMappingFilePath(String bookName) {
        File dir = new File(CartoonBookManager.getBookDir(bookName));
        if (dir.exists()) {
            for (String child : dir.list()) {
                if (child.endsWith(".fead")) {
                    return dir.getAbsolutePath() + File.separator + child;
                }
            }
        }
        return null;
    }

    /**
     * Step one of a feature download. It fetches the fea file, renames it and moves on to the fead
     * file. If the entity has no fea URL, the chain stops here and no version is saved.
     */
    private void downCartoonFeatureFile(final CartoonBookEntity entity, final boolean isDownloadAudio) {
        if (!TextUtils.isEmpty(entity.getFeature_file_path())) {
            downloadCartoon(entity.getFeature_file_path(), entity.getTitle(), new AppFacade.TaskCallback<File>() {
                @Override
                public void taskFail(String token, int httpStatus, Object err) {
                    Logger.debug(TAG, "taskFail: " + token);
                    logDebug("download fail:" + token + ",httpStatus:" + httpStatus + ";msg:" + err, entity.getVersion() == VersionFile.VERSION_MAKER);
                    // Retries the same step until retryDownload gives up. After that the chain
                    // stops and the book keeps its old version.
                    if (retryDownload(entity.getFeature_file_path())) downCartoonFeatureFile(entity,isDownloadAudio);
                }

                @Override
                public void taskOk(String key, File file) {
                    Logger.debug(TAG, "taskOk: fea" + file.getName());
                    downloadErrors.remove(entity.getFeature_file_path());
                    File newName = new File(CartoonBookManager.getBookDir(entity.getTitle() + "/" + entity.getTitle() + ".fea"));
                    boolean flag = file.renameTo(newName);
                    logDebug(newName.getAbsolutePath() + " has download suc..." + flag, entity.getVersion() == VersionFile.VERSION_MAKER);
                    CartoonBookManager.hasFeaFiles(entity.getTitle());
                    // With no mapping URL the chain ends after the fea file. The etcb JSON is not
                    // written and no version is saved.
                    if (TextUtils.isEmpty(entity.getFeature_mapping_path())) {
                        logDebug("fea mapping is null....download end...", entity.getVersion() == VersionFile.VERSION_MAKER);
                    } else {
                        downloadFeaMappingFile(entity, isDownloadAudio);
                    }

                }
            }, new AppFacade.ProgressCallback() {
                @Override
                public void progress(String url, int percent, int totalsize) {
                    // During the fea phase, downFea = 1 maps the percent into the first 300 units
                    // of the combined bar. For a book with no page info, the total counts as one
                    // audio.
                    updateCartoonProgress(percent, 100, entity.getTitle(),1, 0,entity.getPageInfo() == null ? 1 : entity.getPageInfo().size());
                }
            });
        }else{
            Logger.error(TAG, "this book has no fea file ... entity:"+entity);
            logDebug("this book has no fea file ... etcbURL:"+entity.getEtcbUrl()+";entity:"+entity, entity.getVersion() == VersionFile.VERSION_MAKER);
        }

    }

    /**
     * Step two: fetch the fead file, then write the entity JSON as the etcb file. A maker book is
     * then merged into the cover library. After that, the page audio follows when the feature
     * files came first; otherwise the version is saved, which ends the chain.
     */
    private void downloadFeaMappingFile(final CartoonBookEntity entity, final boolean isDownloadAudio) {
        downloadCartoon(entity.getFeature_mapping_path(), entity.getTitle(), new AppFacade.TaskCallback<File>() {
            @Override
            public void taskFail(String token, int httpStatus, Object err) {
                logDebug("download fail:" + token + ",httpStatus:" + httpStatus + ";msg:" + err);
                if (retryDownload(entity.getFeature_mapping_path())) downloadFeaMappingFile(entity,isDownloadAudio);
            }

            @Override
            public void taskOk(String key, File file) {
                Logger.debug(TAG, "taskOk: fead" + file.getName());
                downloadErrors.remove(entity.getFeature_mapping_path());
                CartoonBookManager.hasFeaFiles(file.getName());
                File newName = new File(CartoonBookManager.getBookDir(entity.getTitle()) + "/" + entity.getTitle() + ".fead");
                boolean flag = file.renameTo(newName);
                logDebug(newName.getAbsolutePath() + " has download suc..." + flag, entity.getVersion() == VersionFile.VERSION_MAKER);

                // The etcb file is written only after both feature files. So a complete etcb with
                // an older download still pending will not appear, unless a chain that starts with
                // audio already holds the audio.
                String json = JsonHelper.toJson(entity);
                File jsonFile = new File(getCartoonJsonPath(entity.getTitle()));
                StreamUtils.writeStringToFile(json, jsonFile, true);
                logDebug(jsonFile.getAbsolutePath() + " has download suc...", entity.getVersion() == VersionFile.VERSION_MAKER);

                // synchronizedMakerSingle is called with forceUpdate true, so a maker book already
                // in the cover library has its old features replaced by the new ones.
                if(entity.getVersion() == VersionFile.VERSION_MAKER) {
                    synchronizedMakerSingle(entity.getTitle(), entity.getEtcbUrl(), entity.getVersion(), true);
                }

                // true means the features came first, so the audio downloads next and saves the
                // version at its end. false means the audio came first, so saving the version here
                // completes the book.
                if(isDownloadAudio) {
                    downloadCartoon(entity, 0, isDownloadAudio);
                }else{
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                }

            }
        });
    }

    /**
     * Starts the audio part from page 0 for a book whose etcb is already on disk, saving the
     * version when it finishes. If the local etcb cannot be loaded, it only logs.
     */
    public void beginDownloadCartoonAudio(String bookName) {
        CartoonBookEntity entity = CartoonBookManager.loadBook(bookName);
        if (entity == null) {
            DocImageLog.logDetail("beginDownloadCartoonAudio ,bookName 's local etcb is null ...");
        } else {
            downloadCartoon(entity, 0, true);
        }
    }

    /**
     * Starts an audio-first chain: page audio, then fea, then fead, and the version is saved last.
     * Before starting, it trims the book root through checkDownloadCartoonCount.
     */
    public void downloadCartoonNewVersion(CartoonBookEntity entity, int version, String etcbURL) {
         checkDownloadCartoonCount();
        logDebug("begin download " + entity.getTitle() + " index:" + 0);
        if (entity != null) {
            entity.setEtcbUrl(etcbURL);
            entity.setVersion(version);
        }
        downloadCartoon(entity, 0,false);
    }

    /**
     * Touches the cover folder, the version file and the read cache folder, then trims the book
     * root folder with the given limits.
     */
    private void checkDownloadCartoonCount() {
        String dir = CartoonBookManager.getRootDir() + File.separator;
        FileUtils.touchFile(new File("/sdcard/lannezo/fengmian"));
        FileUtils.touchFile(new File(VersionFile.PATH));
        FileUtils.touchFile(new File("/sdcard/lannezo/cartoonDataCacheDir"));
                FileUtils.trimDirFiles(dir,200,50);
    }

    /**
     * Starts a feature-first chain: fea, then fead and the etcb, then page audio, and the version
     * is saved last. Maker books use this order.
     */
    public void downloadCartoonFeaNewVersion(CartoonBookEntity entity, int version, String etcbURL) {
          checkDownloadCartoonCount();
        logDebug("begin fea download " + entity.getTitle() + " index:" + 0,version == VersionFile.VERSION_MAKER);
        if (entity != null) {
            entity.setEtcbUrl(etcbURL);
            entity.setVersion(version);
        }
        downCartoonFeatureFile(entity,true);

    }

    /**
     * Combines both phases into one bar of totalAudio × 500 + 300 units. For example, with 4 pages
     * the total is 2300. A fea download at 50% gives 0.5 × 300 × 100 / 2300, which is 6. Page
     * index 1 at 50% gives (250 + 500 + 300) × 100 / 2300, which is 45. The last page, index 3, at
     * 100% gives 100.
     */
    private void updateCartoonProgress(int percent, int totalsize, String bookName, int downFea, int downAudio, int totalAudio) {

        int totalAll = totalAudio * 500 + 300;//每个音频占500，fea占300
        float s = (float) percent / totalsize;
        int p = 0;
        if (downFea > 0) {
            p = (int) (s * 300 * 100 / totalAll);
        } else {
            p = (int) ((s * 500 + downAudio * 500 + 300) * 100 / totalAll);
        }
        Logger.debug("updateCartoonProgress", ""+"p:"+s+";feaNum:"+downFea+";audioId:"+downAudio+";audioSum:"+totalAudio+";progressTotal:"+p);

        // The value is clamped to 0–100 before it is reported. In an audio-first chain, pages are
        // counted after the 300 fea units even though the fea comes later.
        if (p >= 100) {
            p = 100;
        } else if (p <= 0) {
            p = 0;
        }

        // Only the listener registered last gets the progress, reported against the book name with
        // a total of 100.
        if (singleCartoonProgress != null)
            singleCartoonProgress.progress(bookName, p, 100);
    }

    /**
     * Walks the pages one at a time through recursion. It skips pages without audio and reuses
     * audio files already on disk. A single-audio book stops after the first page with audio. At
     * the last page, an audio-first chain goes on to downCartoonFeatureFile, and a feature-first
     * chain saves the version. A book without page info stops here with no version saved.
     */
    private void downloadCartoon(CartoonBookEntity entity, int index, boolean isDownloadAudio) {
        if (entity.getPageInfo() != null && entity.getPageInfo().size() != 0) {
            // A page without audio is skipped by moving to the next index. If it is the last page,
            // the chain finishes from here as if that page had been downloaded.
            if (TextUtils.isEmpty(entity.getPageInfo().get(index).getAudio())) {
                if (index < entity.getPageInfo().size() - 1) {
                    logDebug("the book 's page is no audio:" + entity.getTitle() + "," + index);
                    downloadCartoon(entity, index + 1,isDownloadAudio);
                } else {
                    logDebug("index is no last page audio...isFirstDownloadFea:"+isDownloadAudio);
                    if (isDownloadAudio) {
                        saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(),entity.getEtcbUrl());
                    } else {
                        downCartoonFeatureFile(entity,false);
                    }
                }
                return;
            }
            // The local name comes from the page's audio URL, so two pages that share one URL
            // share one file and are downloaded only once.
            final String audioPath = CartoonBookManager.getBookDir(entity.getTitle()) + "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(index).getAudio());
            if (FileUtils.exists(audioPath)) {
                logDebug(audioPath + " has in local ..." + index);
                if (!entity.isSingleAudio() && index + 1 < entity.getPageInfo().size()) {
                    logDebug("begin download " + entity.getTitle() + " index:" + (index + 1) + ";url:" + entity.getPageInfo().get(index + 1) != null ? entity.getPageInfo().get(index + 1).getAudio() : "no audio...");
                    downloadCartoon(entity, index + 1,isDownloadAudio);
                } else if (entity.isSingleAudio() || index == entity.getPageInfo().size() - 1) {
                    if (isDownloadAudio) {
                        saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(),entity.getEtcbUrl());
                    } else {
                        downCartoonFeatureFile(entity,false);
                    }
                    logDebug("begin download " + entity.getTitle() + " fea files...isFirstDownloadFea:"+isDownloadAudio);
                }

                // A file already on disk still advances the bar for this page at 100%.
                updateCartoonProgress(100, 100, entity.getTitle(),0, index, entity.getPageInfo().size());

            } else {
                // Each page is downloaded, renamed to its URL file name and then followed by the
                // next page. A failure retries the same index until retryDownload gives up, which
                // leaves the book without a saved version.
                downloadCartoon(entity.getPageInfo().get(index).getAudio(), entity.getTitle(), new AppFacade.TaskCallback<File>() {
                    @Override
                    public void taskOk(String token, File file) {
                        downloadErrors.remove(entity.getPageInfo().get(index).getAudio());
                        File newName = new File(CartoonBookManager.getBookDir(entity.getTitle()) + "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(index).getAudio()));
                        boolean b = file.renameTo(newName);
                        logDebug(newName.getAbsolutePath() + " has download suc..." + index);
                        if (!entity.isSingleAudio() && index + 1 < entity.getPageInfo().size()) {
                            logDebug("begin download " + entity.getTitle() + " index:" + (index + 1) + ";url:" + entity.getPageInfo().get(index + 1) != null ? entity.getPageInfo().get(index + 1).getAudio() : "no audio...");
                            downloadCartoon(entity, index + 1,isDownloadAudio);
                        } else if (entity.isSingleAudio() || index == entity.getPageInfo().size() - 1) {
                            if (isDownloadAudio) {
                                saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(),entity.getEtcbUrl());
                            } else {
                                downCartoonFeatureFile(entity,false);
                            }
                            logDebug("begin download " + entity.getTitle()+ " fea files...isFirstDownloadFea:"+isDownloadAudio);

                        }
                    }

                    @Override
                    public void taskFail(String token, int httpStatus, Object err) {
                        logDebug("download audio fail,index:"+index+"!!!book:"+entity.getTitle()+"  httpStatus:"+httpStatus+";msg:"+err+";url:"+entity.getPageInfo().get(index).getAudio());
                        if (retryDownload(entity.getPageInfo().get(index).getAudio())) downloadCartoon(entity, index, isDownloadAudio);
                    }
                }, new AppFacade.ProgressCallback() {
                    @Override
                    public void progress(String url, int percent, int totalsize) {

                        updateCartoonProgress(percent, 100, entity.getTitle(),0, index, entity.getPageInfo().size());
                    }
                });
            }


        }else{
            logDebug("the book 's pageinfo is null:" + entity.getTitle());
        }
    }

    /**
     * For each maker book in the version file, it either removes the book from the cover library,
     * or re-merges it (replacing it when the online URL differs). Books missing from the online
     * maker index are removed, and removal also takes the book out of the version file.
     */
    private void synchronizedMakerFengmianFeaFileInner() {
        if (!FileUtils.exists(FENGMIAN_FEA) || !FileUtils.exists(FENGMIAN_FEAD)) {
            logNotice("no fengmian db exist ... will return from synchronizedMakerFengmianFeaFile ...");
            return;
        }
        // The same singleton instance, so the version file comes from the same path as everywhere
        // else.
        VersionFile versionFile = getInstance().getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        Set<VersionFile.VersionInfo> makerIndex = versionFile.getMakerIndex();
        if (makerIndex == null || makerIndex.size() <= 0) {
            logNotice("version file has no maker book ... ");
        } else {
            for (VersionFile.VersionInfo info : makerIndex) {
                if (info == null) continue;
                // isNeedDel returns true while putMakerOnlineList has not run, so call that first.
                // Otherwise every maker book is removed from the cover library.
                if (isNeedDel(info.getBook())) {
                    logNotice("will del diy book:" + info.getBook());
                    boolean delRes = removeFeaFromFMLocal(info.getBook());
                    logNotice("del fmdb " + (delRes ? "ok" : "fail") + " ... diy book:" + info.getBook());
                    if (delRes) {
                        removeBookFromVersion(info.getBook());
                        logNotice("del version ok ... diy book:" + info.getBook());
                    }
                } else {
                    // True when the online URL differs from the stored one, or when online data
                    // for the book is missing. In that case synchronizedMakerSingle replaces the
                    // book's features.
                    boolean needUpdateForMaker = isNeedUpdateForMaker(info);
                    logNotice("will sync forceUpdate:" + needUpdateForMaker + " diy book:" + info.getBook());
                    synchronizedMakerSingle(info.getBook(), info.getUrl(), info.getVersion(), needUpdateForMaker);
                    logNotice("sync diy book ok ..." + info.getBook());
                }
            }
        }
    }

    /**
     * Returns true when the book was removed or was never in the library. It returns false when
     * the library files are missing, the index cannot be opened, no handler is registered, or an
     * exception occurs. The local book folder is deleted only after both the fea removal and the
     * index removal succeed.
     */
    private boolean removeFeaFromFMLocal(String bookName) {
        if (!FileUtils.exists(FENGMIAN_FEAD) || !FileUtils.exists(FENGMIAN_FEA)) {
            logNotice("封面库不存在...");
            return false;
        }

        // Reopens the cached index when it is missing, or when it was loaded under a different
        // cover version than the current one.
        if (indexFMSearch == null || indexFMSearch.version != getInstance().getFengmianDBVersion()) {
            indexFMSearch = new FeaIndexDb();
            if (!indexFMSearch.init(FENGMIAN_FEAD)) {
                logNotice("fm fead init error ... will del ....");
                return false;
            }
            indexFMSearch.version = getInstance().getFengmianDBVersion();
            logNotice("fm init and get version:" + indexFMSearch.version);
        }
        boolean isbookExsit = false;
        try {
            isbookExsit = indexFMSearch.contains(bookName);
            if (isbookExsit) {
                if (CartoonManager.feaHandler != null) {
                    int oldIndex = indexFMSearch.indexOf(bookName);
                    // The handler returns a count. Only a positive result leads to removing the
                    // entry from the index.
                    long delRes = CartoonManager.feaHandler.removeFeaFromFile(FENGMIAN_FEA, oldIndex, bookName);
                    boolean delFmDbRes = false;
                    if(delRes > 0) {
                        delFmDbRes = indexFMSearch.removeBook(oldIndex);
                        if(delFmDbRes) {
                            logNotice("del local book dir ..." + bookName);
                            CartoonBookManager.deleteBook(bookName);
                        }
                    }
                   logNotice("del old fea from fmdb ...r:" + delFmDbRes + ";old index:" + oldIndex + ";rid:"+delRes);

                    return delFmDbRes;
                } else {
                    logNotice("feaHandler is null ...");
                }

            } else {

                // A book that is not in the index counts as removed, so its version entry can be
                // dropped.
                logNotice("fmdb has no book name:" + bookName);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            logNotice("add book fea fail ... ...err:" + e);
        }
        return false;
    }

    /**
     * my book and local book sync
     */
    public void synchronizedLocalBookList(List<VersionFile.VersionInfo> books) {
        // Compares each server entry with the local version file and starts downloads for books
        // that are behind. An incomplete or unnamed book is fetched only if it is a maker book
        // with a name and a URL. Audio and maker books are compared by URL. Any other book
        // downloads again only when the server version is higher than the local one.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        if (books == null || books.size() <= 0) {
            logDebug("no book need synchronizedLocalBookList ......");
        } else {

            int oldVersion, newVersion;
            for (VersionFile.VersionInfo info : books) {
                // An incomplete book is skipped for the version compare. Only a maker book gets a
                // fresh download here.
                if(TextUtils.isEmpty(info.getBook()) || !CartoonBookManager.isBookComplete(info.getBook())) {
                    if (info.getVersion() == VersionFile.VERSION_MAKER) {
                        logNotice("this user maker book will download ... name:"+info.getBook()+";version:"+info.getVersion());
                        if (TextUtils.isEmpty(info.getBook()) || TextUtils.isEmpty(info.getUrl())) {
                            logNotice("the url or book is null ... book:"+info);
                        } else {
                            syncCartoonDownload(info.getBook(), info.getUrl(), CartoonMode.useMaker, info.getVersion());
                        }

                    } else {
                        Logger.debug(TAG, "here is no book  ... "+info.getBook());
                    }
                    continue;
                }
                oldVersion = versionFile.getVersionFromBook(info.getBook());
                newVersion = info.getVersion();
                // -3: 音频书籍, -11: 用户自制书籍，按url判断是否更新
                if(newVersion == VersionFile.VERSION_AUDIO || newVersion == VersionFile.VERSION_MAKER) {
                    String url = versionFile.getUrlFromBook(info.getBook());
                    if(info.getUrl() == null) {
                        logDebug("url is null...bookName:"+info.getBook()+"  not syncCartoonDownload ...", newVersion == VersionFile.VERSION_MAKER);
                    } else if(info.getUrl().equals(url)) {
                        logDebug("no new version ...bookName:"+info.getBook()+"  not syncCartoonDownload ...", newVersion == VersionFile.VERSION_MAKER);
                    } else {
                        logDebug("audio book:" + info.getBook() + " will syncCartoonDownload ...", newVersion == VersionFile.VERSION_MAKER);
                        syncCartoonDownload(info.getBook(), info.getUrl(), newVersion == VersionFile.VERSION_AUDIO ? CartoonMode.useAudio : CartoonMode.useMaker, newVersion);
                    }
                } else if (newVersion > oldVersion) {
                    logDebug("book:" + info.getBook() + " old version:" + oldVersion + ";new version:" + newVersion + " will syncCartoonDownload ...");
                    syncCartoonDownload(info.getBook(), info.getUrl(), CartoonMode.common, newVersion);
                } else {

                    logDebug("book:" + info.getBook() + " old version:" + oldVersion + ";new version:" + newVersion + " not syncCartoonDownload ...");
                }
            }
        }
    }

    /**
     * Posts the maker sync to the runner center. Any exception inside it is caught and logged, so
     * a failing book cannot break the runner.
     */
    public void synchronizedMakerFengmianFeaFile() {
        AppFacade.getRunnerCenter().post(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronizedMakerFengmianFeaFileInner();
                } catch (Exception e) {
                    e.printStackTrace();
                    logNotice("!!!synchronizedMakerFengmianFeaFile ... error ..." + e);
                }

            }
        });

    }

    /**
     * Defaults to true when there is no online index, no info, or no online URL for the book. Only
     * matching URLs prevent a forced replace.
     */
    private boolean isNeedUpdateForMaker(VersionFile.VersionInfo info) {
        boolean needUpdate = true;
        if (makerOnlineIndex == null || info == null) {
            logNotice("makerOnlineIndex or info ...." + "info:" + info + ";makerOnlineIndex:" + makerOnlineIndex);
        } else {
            MyBookResult.Book bookInfo = makerOnlineIndex.get(info.getBook());
            if (bookInfo == null || TextUtils.isEmpty(bookInfo.url)) {
                logNotice("bookInfo is null ...." + "book:" + info.getBook());
            } else {
                logNotice("isNeedUpdateForMaker ... info :" + info + ";onlineInfo:" + bookInfo);
                needUpdate = !bookInfo.url.equals(info.getUrl());
            }
        }
        return needUpdate;
    }

    /**
     * True unless the online index has an entry with this exact book name.
     */
    private boolean isNeedDel(String bookName) {
        boolean needDel = true;
        if (makerOnlineIndex == null) {
            logNotice("isNeedDel makerOnlineIndex is null ... ");
        } else {
            needDel = makerOnlineIndex.get(bookName) == null;
        }
        return needDel;
    }

    /**
     * Appends the cover feature of a maker book to fm.fea and its name to the cover index. A book
     * already present is left alone unless forceUpdate is set, in which case its old entry is
     * removed first. The add counts as successful only when the new feature count is exactly one
     * more than the index count.
     */
    private void addFeaToFMLocal(String bookName, boolean forceUpdate) {
        if (!CartoonBookManager.hasFeaFiles(bookName)) {
            logNotice("addFeaToFMLocal ... book has no fea ..." + bookName);
            return;
        }
        if (!FileUtils.exists(FENGMIAN_FEAD)) {
            logNotice("封面库不存在...");
            return;
        }

        if (indexFMSearch == null || indexFMSearch.version != getInstance().getFengmianDBVersion()) {
            indexFMSearch = new FeaIndexDb();
            if (!indexFMSearch.init(FENGMIAN_FEAD)) {
                logNotice("fengmian fead init fail ... fm.fead will del ...");
                return;
            }
            indexFMSearch.version = getInstance().getFengmianDBVersion();

        }
        boolean isbookExsit = false;
        try {
            isbookExsit = indexFMSearch.contains(bookName);
            if (isbookExsit) {
                // Without forceUpdate, a book already present keeps its old features and nothing
                // else happens.
                if (!forceUpdate) {
                    logNotice("diy book fea has add fm ... ...book:" + bookName);
                    return;
                }
                if (feaHandler != null) {

                    // The old entry is removed from both the file and the index, and the new one
                    // is then appended. Their results are only logged, so the add below runs
                    // either way.
                    int oldIndex = indexFMSearch.indexOf(bookName);
                    long delRes = feaHandler.removeFeaFromFile(FENGMIAN_FEA, oldIndex, bookName);
                    boolean delFmDbRes = indexFMSearch.removeBook(oldIndex);
                    logNotice("del old fea from fmdb ...r:" + delFmDbRes + ";old index:" + oldIndex + " dbsize:" + delRes);
                }
            }
            logNotice("fm db has no this book... will add fea to fm ...book:" + bookName);
            String bookFeaPath = BookPathResolver.getInstance().getFeaPath(bookName);
            String bookFeadPath = BookPathResolver.getInstance().getFeadPath(bookName);
            if (feaHandler != null) {
                fea2FMSearch = new FeaIndexDb();
                if (!fea2FMSearch.init(bookFeadPath)) {
                    logNotice("diy book  fead init fail ... fead will del..." + bookFeadPath);
                    return;
                }

                // Asks the book's own fead index which feature is the cover. handleFeaFile copies
                // only that feature into fm.fea.
                int index = fea2FMSearch.findCoverIndex();
                logNotice("find fea index :" + index);

                // r is the feature count of fm.fea after the append, and rpre is the index count
                // before it. For example, with 10 books indexed, r = 11 means one new feature
                // matches one new name.
                long r = feaHandler.handleFeaFile(bookFeaPath, FENGMIAN_FEA, index);
                long rpre = indexFMSearch.getCount();
                if (r > 0) {
                    // Only an exact +1 adds the name and tells the handler the maker book is
                    // synced.
                    if (r == (rpre + 1)) {
                        indexFMSearch.add(bookName);
                        logNotice("add book fea ok ...r:" + r + " ...feaIndex:" + index + " ...book:" + bookName);
                        if (feaHandler != null) {
                            feaHandler.syncDIYOK(bookName);
                        }
                    } else {
                        logNotice("add book fea fail ... size not right ... feaSize:" + r + ";feadSize:" + rpre);
                        // 追加失败时移除多出来的fea
                        long need2del = r - rpre;
                        // When the file holds more features than the index, the extra ones are
                        // removed from the end. For example, with r = 12 and rpre = 10, step 1
                        // removes index 11 and expects 11 to remain, and step 2 removes index 10
                        // and expects 10. The loop stops at the first count that does not match.
                        if (need2del > 0) {
                            for (int i = 1; i <= need2del; i++) {
                                long removeRes = feaHandler.removeFeaFromFile(FENGMIAN_FEA, ((int) r) - i, null);
                                if (removeRes != (r - i)) {
                                    logNotice("add fail ,then remove more fea fail ... i:" + i);
                                    break;
                                }
                            }

                        } else {

                            // When the file holds fewer features than the index, the library
                            // version is set to -1, so the next synchronizedFea sees any online
                            // version above -1 as newer and downloads the library again.
                            getInstance().resetFengmianVersion();
                            logNotice("fm fea size is less ... will reset fengmian version ... ");
                        }
                    }
                } else {
                    logNotice("add book fea fail...r:" + r + " ...feaIndex:" + index + " ...book:" + bookName);
                }
            } else {
                logNotice("feaHandler is null ... ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logNotice("add book fea fail ... ...err:" + e);
        }
    }


    /**
     * A positive version is cached after the first read. A value of 0 or below is read again from
     * the version file on every call, so a missing library is noticed once its files return.
     */
    public int getFengmianDBVersion() {
        try {
            if (localFMVersion <= 0)
                localFMVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFMVersion;
    }

    /**
     * add a map to hold the online book info for maker
     */
    public void putMakerOnlineList(List<MyBookResult.Book> books) {
        // Replaces the online maker list and rebuilds the by-name index. A null list leaves the
        // index empty but not null, so isNeedDel then marks every maker book for removal.
        onlineMakerBooklist = books;
        if (makerOnlineIndex == null)
            makerOnlineIndex = new HashMap<>();
        else
            makerOnlineIndex.clear();

        if (onlineMakerBooklist == null) {
            logNotice("onlineMakerBooklist is null ...");
        } else {
            for (MyBookResult.Book info : onlineMakerBooklist) {
                // If two books share a name, the later one replaces the earlier one in the index.
                makerOnlineIndex.put(info.name, info);
            }
            logNotice("online maker booklist:" + books);

        }


    }

    public int getFmVersionOnline() {
        return FmVersionOnline;
    }

    /**
     * Compares the server's cover-library version with the local one and tells the refresh
     * listener whether an update starts. When the server version is higher, it downloads the fea
     * file and then the fead file into fm_new files, checks each against its MD5, and renames both
     * over the live library only when both are verified.
     */
    public void synchronizedFea(String feaURL, String fedURL, String feaMd5, String fedMd5, int verion) {

        File feaFile = new File("/sdcard/lannezo/fengmian/fm_new.fea");
        File feadFile = new File("/sdcard/lannezo/fengmian/fm_new.fead");

        int localFmVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
        FmVersionOnline = verion;
        if (verion > localFmVersion) {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, true);
            }
            logDebug("now fea lib is old ...version:" + verion + ";local version:" + localFmVersion);
            downloadFeatureFile(new String[]{feaURL, fedURL}, FENGMIAN_BOOK_NAME, new File[]{feaFile, feadFile}, new String[]{feaMd5, fedMd5}, 0, verion, 0);
        } else {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline, false);
            }
            logDebug("now fea lib is new ...version:" + verion + ";local version:" + localFmVersion);
        }

    }

    // isFeaFile: 0 下载fea文件，1 下载fead文件
    private void downloadFeatureFile(final String[] urls, final String bookName, final File[] saveDir, final String[] md5, final int isFeaFile, final int verion, final int errorNum) {
        logDebug("will download fea files :" + urls);
        // A failure counter is passed down through the recursion. A failed download retries the
        // same file until the fifth failure, which the listener gets flagged as final. The counter
        // goes back to 0 when the fea file succeeds and the fead file starts.
        getInstance(AppFacade.getPrefs().getContext()).downloadCartoon(urls[isFeaFile], bookName, new AppFacade.TaskCallback<File>() {
            @Override
            public void taskFail(String url, int httpStatus, Object errorBody) {
                logDebug("download fail ... will retry ... :" + url + ",httpStatus:" + httpStatus + ";msg:" + errorBody + ";newErrorCount:" + errorNum);
                int newErrorCount = errorNum + 1;
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.error(SystemManager.FMRefreshListen.NO_NETWORK, newErrorCount, newErrorCount >= 5, "file no exists false");
                }
                if (newErrorCount >= 5) {
                    logDebug("==========================>>>>taskFail ... fea error is more .... the fea url or md5 is error.....");
                } else {
                    downloadFeatureFile(urls, bookName, saveDir, md5, isFeaFile, verion, newErrorCount);
                }
            }

            @Override
            public void taskOk(String key, File file) {
                // The file is renamed to its fm_new path before the hash check, so a mismatch
                // deletes that staged copy rather than the file as downloaded.
                file.renameTo(saveDir[isFeaFile]);
                if (!isNoMD5(md5[isFeaFile]) && Md5Utils.verifyMd5(saveDir[isFeaFile], md5[isFeaFile])) {
                    logDebug(saveDir[isFeaFile].getAbsolutePath() + " has download suc...");

                    logDebug("will next ... isFeadFile:" + isFeaFile);
                    if (isFeaFile == 0) {
                        logDebug("will next to download fead file ... ");
                        downloadFeatureFile(urls, bookName, saveDir, md5, 1, verion, 0);
                    } else {
                        logDebug("will rename fea & fead file ... ");
                        // Both staged files replace the live library only after both hashes are
                        // verified. The cached index is then dropped, the new version saved and
                        // the maker books merged again, because the new library does not contain
                        // them.
                        boolean isFeaOk = saveDir[0].renameTo(new File(FENGMIAN_FEA));
                        boolean isFeadOk = saveDir[1].renameTo(new File(FENGMIAN_FEAD));

                        logDebug("fea copy result ... isFeaOk:" + isFeaOk + ";isFeadOk:" + isFeadOk);
                        if (isFeaOk && isFeadOk) {
                            indexFMSearch = null;
                            saveLocalCartoonVersion(verion, bookName, urls[0]);
                            logNotice("will sync maker fengming fea ... ");
                            synchronizedMakerFengmianFeaFile();
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.ok();
                            }
                        } else {
                            logDebug("will retry download fea & fead files ...newErrorCount:" + errorNum);
                            int newErrorCount = errorNum + 1;
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.error(SystemManager.FMRefreshListen.NO_FILE_ERROR, newErrorCount, false, "file no exists false");
                            }
                            // If only the fead rename failed, the retry starts from the fead file.
                            // Otherwise it starts over from the fea file, with the counter raised
                            // by one.
                            downloadFeatureFile(urls, bookName, saveDir, md5, isFeaOk ? 1 : 0, verion, newErrorCount);
                        }

                    }
                } else {

                    int newErrorCount = errorNum + 1;
                    if (SystemManager.getInstance().fmRefreshListen != null) {
                        SystemManager.getInstance().fmRefreshListen.error(SystemManager.FMRefreshListen.MD5_ERROR, newErrorCount, newErrorCount >= 5, "msd false");
                    }
                    logDebug("downloadFeatureFile checkFileMD5 is false ...." + "error count:" + newErrorCount);
                    saveDir[isFeaFile].delete();
                    if (newErrorCount >= 5) {
                        logDebug("==========================>>>>fea error is more .... the fea url or md5 is error.....");
                    } else {
                        downloadFeatureFile(urls, bookName, saveDir, md5, isFeaFile, verion, newErrorCount);
                    }
                }
            }
        }, new AppFacade.ProgressCallback() {
            @Override
            public void progress(String url, int progress, int total) {
                // Gives the fea file 0–98 of the bar and the fead file 98–100. For example, fea at
                // 100 reports 98, and fead at 50 reports 98 + 50 × 0.02, which is 99.
                int p;
                if (isFeaFile == 1) {
                    p = (int) (progress < 98 ? 98 + progress * 0.02f : progress);
                } else {
                    p = (int) (progress > 98 ? 0.98f * progress : progress);
                }
                if (p <= 0) {
                    p = 0;
                }
                if (p >= 100) {
                    p = 100;
                }
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.progress(url, p, total);
                }
            }
        });
    }


    /**
     * Logs and returns true when no hash was supplied for the file.
     */
    private boolean isNoMD5(String md5) {
        boolean noMd5 = TextUtils.isEmpty(md5);
        if (noMd5) {
            logDebug("here no md5 for check ....");
        }
        return noMd5;
    }

    private void logDebug(String msg) {
        Logger.debug(TAG, "" + msg);
        DocDownloadLog.logBook(msg);
    }

    // isMaker 为true时写入自制书籍日志
    private void logDebug(String msg, boolean isMaker) {
        Logger.debug(TAG, "" + msg);
        if (isMaker) {
            DocDownloadLog.logDIYBook(msg);
        } else {
            DocDownloadLog.logBook(msg);
        }
    }

    /**
     * Used by the cover-library and maker-sync paths, so those messages go to the DIY book log.
     */
    private void logNotice(String msg) {
        Logger.debug(TAG, "" + msg);
        DocDownloadLog.logDIYBook(msg);
    }

    private void logMessage(String msg) {
        Logger.debug(TAG, "" + msg);
        DocMediaLog.logStory("" + msg);
    }


    /**
     * Writes -1 as the cover version while keeping its URL. The next synchronizedFea will then
     * download the library again.
     */
    public synchronized void resetFengmianVersion() {
        saveLocalCartoonVersion(-1, FENGMIAN_BOOK_NAME);
    }
    /**
     * Writes an empty version file, so every book counts as behind at the next
     * synchronizedLocalBookList.
     */
    public synchronized void resetALLVersion() {
        saveVerisonFile(new VersionFile());
    }

    /**
     * get cartoon and feature and update local version<p>
     */
    private void syncCartoonDownload(final String bookName, final String url, final CartoonMode cartoonMode, final int newVer) {
        // Fetches the etcb from the URL and stamps it with the target version and URL before the
        // mode-specific check. A failure is only logged, and the local version stays as it was.
        getCartoonEntity(url, new AppFacade.TaskCallback<CartoonBookEntity>() {
            @Override
            public void taskOk(String s, CartoonBookEntity entity) {
                logDebug("download etcb ok...book:" + bookName + ";mode:" + cartoonMode, newVer == VersionFile.VERSION_MAKER);
                entity.setVersion(newVer);
                entity.setEtcbUrl(url);
                syncCheckLocalCartoonDownload(entity, cartoonMode);
            }

            @Override
            public void taskFail(String s, int i, Object o) {
                logDebug("download etcb fail...book:" + bookName + ";url:" + s, newVer == VersionFile.VERSION_MAKER);

            }
        });
    }

    /**
     * In audio and maker modes, the local etcb is compared with the new one by toHash. The book is
     * deleted and downloaded again only when they differ or there is no local copy; if they match,
     * only the version is saved. Common mode always deletes the book and downloads it again from
     * scratch.
     */
    private void syncCheckLocalCartoonDownload(final CartoonBookEntity entity, final CartoonMode mode) {
        final String title = entity.getTitle();
        try {
            if (mode == CartoonMode.useAudio || mode == CartoonMode.useMaker) {
                CartoonBookEntity localEntity = CartoonBookManager.loadBook(title);
                // An incomplete maker book is downloaded feature-first without deleting what is
                // already there. Files already on disk are reused by the audio step.
                if(mode == CartoonMode.useMaker && !CartoonBookManager.isBookComplete(title)) {
                    logNotice("local no book . will sync ... ");
                    downloadCartoonFeaNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
                } else if (localEntity == null || !entity.toHash().equals(localEntity.toHash())) {

                    logDebug("local use audio url is change ....will del local book and refesh download ...", mode == CartoonMode.useMaker);
                    if (localEntity != null) {
                        logDebug("old:" + localEntity.toHash() + ";\r\n" + " new:" + entity.toHash());
                    }
                    // The local folder is deleted before the new chain starts, so the chain
                    // downloads every file instead of reusing old ones.
                    CartoonBookManager.deleteBook(title);
                    if (mode == CartoonMode.useAudio) {
                        downloadCartoonNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
                    } else {
                        downloadCartoonFeaNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
                    }
                } else {
                    logDebug("local use audio ... url is not change ....,and save version..." , mode == CartoonMode.useMaker);
                    if (localEntity != null) {
                        saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                    }
                }

            } else if (mode == CartoonMode.common) {

                // Common mode skips the hash check and always deletes the book and downloads it
                // again.
                logDebug("refesh download book ....will del local and re download ...bookName:" + title);
                CartoonBookManager.deleteBook(title);
                downloadCartoonNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());

            }
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("syncCheckLocalCartoonDownload error！！！ bookname:" + title + ";error:" + e, mode == CartoonMode.useMaker);
        }

    }

    /**
     * Reacts to IM record messages. RECORD_ADD and RECORD_DIY reload the book lists from the
     * server. RECORD_REMOVE deletes the named book, but only if its folder lies inside the book
     * root.
     */
    public void syncCartoonDownloadByMsg(String msg) {
        SyncCartoonRecord bean = JsonHelper.fromJson(msg, SyncCartoonRecord.class);

        if (bean.type.equals(TYPE_CARTOON_RECORD_ADD)) {
            SystemManager.getInstance().getAllMyBookToSP(true);
        } else if (bean.type.equals(TYPE_CARTOON_RECORD_REMOVE)) {
            // A name that is empty, or that resolves outside the root, is ignored rather than
            // passed to deleteBook.
            if (!isBookDirInRoot(bean.name)) {
                logDebug("receive msg for del record msg ... book dir is not in root dir ..." + bean.name);
                return;
            }
            CartoonBookManager.deleteBook(bean.name);
            logDebug("receive msg for del record msg ... del book ..." + bean.name);
        } else if (bean.type.equals(TYPE_CARTOON_RECORD_DIY)) {
            SystemManager.getInstance().getAllDIYMyBookToSP(true);
            logDebug("receive msg for diy record msg ... getAllMyBookToSP book ..." + bean);
        }

    }


    public void regCartoonProgress(AppFacade.ProgressCallback callback) {
        singleCartoonProgress = callback;
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved before the check. The root
     * gets a trailing separator, so a sibling folder such as "books2" does not count as inside
     * "books". For example, "../x" resolves outside the root and gives false.
     */
    private static boolean isBookDirInRoot(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            return false;
        }
        try {
            String root = new File(CartoonBookManager.getRootDir()).getCanonicalPath();
            String dir = new File(CartoonBookManager.getBookDir(bookName)).getCanonicalPath();
            return dir.startsWith(root.endsWith(File.separator) ? root : root + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Sets the given audio as the book's current one. finished runs first on both outcomes. On a
     * successful reply the method shows a toast, sends a RECORD_ADD message with the book id, then
     * runs onSuccess. A failed reply shows the server's desc text instead.
     */
    public void pushAudio(int audioid, int bookid, final Runnable finished, final Runnable onSuccess) {
        CartoonManager.getInstance().setCurrentAudio(audioid, bookid, new AppFacade.TaskCallback<Response>() {
            @Override
            public void taskOk(String s, Response o) {
                if(finished != null) {
                    finished.run();
                }
                if (o.isSuccess()) {
                    AppUtils.showToastMessage(String.format("小宝宝可以在%s上听到这个录音了。", AppFacade.getPrefs().getRobotName()));
                    sendUpdateMessage(bookid);
                    if(onSuccess != null) {
                        onSuccess.run();
                    }
                } else {
                    AppUtils.showToastMessage(o.desc);
                }

            }

            @Override
            public void taskFail(String s, int i, Object o) {
                if(finished != null) {
                    finished.run();
                }
                AppUtils.showToastMessage("设置失败了,请稍后重试一下哟");
            }

        });
    }

    /**
     * Sends a RECORD_ADD record stamped with the current time to the group. A receiver's
     * syncCartoonDownloadByMsg reloads its book list on this type.
     */
    private void sendUpdateMessage(int id) {
        SyncCartoonRecord record = new SyncCartoonRecord(TYPE_CARTOON_RECORD_ADD, null, id);
        String msg = JsonHelper.toJson(record);
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, msg, AppFacade.getPrefs().getGroupId(), null);
    }

    /**
     * Tells the server which audio to use for the book. The reply is a simple Response.
     */
    public void setCurrentAudio(int audioid,int bookid, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        AudioAction model = new AudioAction();
        model.bookid = bookid;
        model.audioid = audioid;
        setBaseInfo(model);
        body.setAction(ApiAction.AUDIO_SETCURRENTAUDIO.getAction(), model);
        AppFacade.newSyncRequest().post().url(ApiAction.AUDIO_SETCURRENTAUDIO.getUrl()).
                body(body).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * If the book's feature files are on disk, it merges them into the cover library and saves the
     * version with the stored URL. Otherwise it downloads the book feature-first. That chain
     * reaches this method again after the fead file, now with the files on disk.
     */
    public void synchronizedMakerSingle(String bookName, String url, int version, boolean forceUpdate) {
        if (CartoonBookManager.hasFeaFiles(bookName)) {
            logNotice("fea exist ... will add fea to fm ... " + bookName + "... forceUpdate:" + forceUpdate);
            addFeaToFMLocal(bookName,forceUpdate);
            saveLocalCartoonVersion(version, bookName);
        } else {
            logNotice("fea not exist ... will sync book res and fea ... " + bookName);
            syncCartoonDownload(bookName, url, CartoonMode.useMaker, version);
        }


    }

    /**
     * Wraps the single bean in a new list, so each call uploads exactly one listen record.
     */
    public void upLoadListenData(ListenDataAction.ListenDataBean bean, AppFacade.TaskCallback callback) {
        Request body = getRequest();
        ListenDataAction a = new ListenDataAction();
        a.datas = new ArrayList<>();
        a.datas.add(bean);
        setBaseInfo(a);
        body.setAction(ApiAction.UPLOAD_LISTEN_DATA.getAction(), a);
        AppFacade.newSyncRequest().post().url(ApiAction.UPLOAD_LISTEN_DATA.getUrl()).body(body).resultType(getSimpleType()).json().callback(callback).execute();

    }

    /**
     * common always downloads the book again. useAudio and useMaker compare the etcb hash first,
     * and useMaker downloads feature-first.
     */
    private enum CartoonMode {
        common, useAudio,useMaker
    }

    /**
     * JSON payload of the IM record messages. The two-field constructor leaves bookid and readtime
     * at 0. The three-field one stamps readtime with the current time.
     */
    public static class SyncCartoonRecord {
        public String type;
        public String name;
        public int bookid;
        public long readtime;


        public SyncCartoonRecord(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public SyncCartoonRecord(String type, String name, int bookid) {
            this.type = type;
            this.name = name;
            this.bookid = bookid;
            this.readtime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "SyncCartoonRecord{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", bookid=" + bookid +
                    ", readtime=" + readtime +
                    '}';
        }
    }

    /**
     * Holds only a type string for DIY record messages.
     */
    public static class SyncDIYCartoonRecord {
        public String type;


        public SyncDIYCartoonRecord(String type) {
            this.type = type;
        }
    }
}
