/*
 * Manages children's audio content: it forwards category, tag, album, track and search queries to
 * the shared XmlyClient, sends collection, album and story-category requests to the app server
 * through AppFacade, and plays tracks through a MediaPlayerManager. Playback of a fetched track
 * page runs on shared state: dubaGetAndPlay loads a page, setCurrentTrack stores the list with a
 * start index and an exclusive end index, and playCurrentList plays one track and registers an end
 * callback that advances the index and calls itself again until the end index is reached, then
 * runs the stored end listener. init must run before any playback, because every play path returns
 * early while mediaPlayer is null, and stop releases the player so init is needed again. Some
 * server responses are cached through ListenManager or preferences before the caller's callback
 * sees them. Story pushes to a user go through IMAgent as custom messages.
 */
package com.lannezo.robot.app.biz;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.api.ApiAction;
import com.lannezo.robot.app.appbean.account.BasePushStoryMsg;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.CollectionAction;
import com.lannezo.robot.app.appbean.album.DeleCollectionAction;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.album.GetAlbumAction;
import com.lannezo.robot.app.appbean.album.GetAlbumFromServerAction;
import com.lannezo.robot.app.appbean.album.GetAlbumResponse;
import com.lannezo.robot.app.appbean.album.GetTrackFromServerAction;
import com.lannezo.robot.app.appbean.album.SearchAlbumFromServerAction;
import com.lannezo.robot.app.appbean.album.SearchStoryReault;
import com.lannezo.robot.app.appbean.album.SetAlbumAction;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.doclog.DocDownloadLog;
import com.lannezo.robot.app.doclog.DocMediaLog;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.core.AppFacade.PreTaskCallback;
import com.lannezo.robot.phone.core.AppFacade.TaskCallback;
import com.lannezo.robot.phone.util.AppUtils;
import com.lannezo.robot.phone.util.FileUtils;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.robot.phone.util.MediaPlayerManager;
import com.lannezo.xmlylib.XmlyClient;
import com.lannezo.xmlylib.XmlyConfig;
import com.lannezo.xmlylib.api.ResultCallback;
import com.lannezo.xmlylib.bean.CategotyBean;
import com.lannezo.xmlylib.bean.CategotyList;
import com.lannezo.xmlylib.bean.MyTrackList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumMangger extends BaseManager {

    /**
     * Page size shared by track requests and by the index arithmetic in dubaGetAndPlay, which
     * turns an absolute track position into a page number and an offset within that page.
     */
    public static final int PAGECOUNT = 20;
    public static final String NORMAL_CATEGRY = "6";
    /**
     * Eagerly created single instance; the constructor is private, so all callers share this
     * player, track list and playback position.
     */
    private static final AlbumMangger instance = new AlbumMangger();
    private static final String TAG = AlbumMangger.class.getSimpleName();
    /**
     * Null until init runs and again after stop; each playback method checks it and returns early
     * while it is null.
     */
    MediaPlayerManager mediaPlayer;
    /**
     * Tracks of the page being played; replaced by setCurrentTrack and cleared by stop and
     * clearTrack.
     */
    private List<TrackBean> tracks;
    /**
     * Index into tracks of the track now playing; the end callback increments it after each track
     * finishes.
     */
    private int curCount = 0;
    /**
     * Exclusive end index for playCurrentList: once curCount reaches it the sequence stops and the
     * end listener runs.
     */
    private int endId;
    /**
     * Last play URL set by either playSound overload or by playCurrentList; returned by getCurUrl.
     */
    String url;
    /**
     * Run when playCurrentList finds curCount at or past endId; stop clears it only when the
     * player was active.
     */
    private Runnable playEndListenre;

    private AlbumMangger() {
        DocDownloadLog.logBook("AIChatManager" + " is init......");
    }

    public static AlbumMangger getInstance() {
        return instance;
    }

    /**
     * Maps a numeric id to the key of the AlbumType with the same type value; ids 0 to 5 map
     * directly, e.g. 3 gives the English key, and any other id, negative ones included, falls back
     * to the bedtime key.
     */
    public static String getKeyByID(int id) {
        String cate = null;
        switch (id) {
            case 0:
                cate = AlbumType.Story.key;
                break;
            case 1:
                cate = AlbumType.Chinese.key;
                break;
            case 2:
                cate = AlbumType.Songs.key;
                break;
            case 3:
                cate = AlbumType.English.key;
                break;
            case 4:
                cate = AlbumType.earlymorning.key;
                break;
            case 5:
                cate = AlbumType.bedtime.key;
                break;
            default:
                cate = AlbumType.bedtime.key;
                break;
        }
        return cate;
    }

    /**
     * 读取分类列表
     */

    public void getCategories(ResultCallback callback) {
        // The callback is installed on the shared client instance before the request is sent with
        // an empty parameter map.
        XmlyClient conection = XmlyClient.getInstance();
        conection.setCallback(callback);
        conection.getCategoryList(new HashMap<String, String>());

    }

    /**
     * 搜索专辑
     */

    public void getSearchAlbums(String keyword, int pageIndex, int pageSize, ResultCallback callback) {
        // Delegates with the album tab, so this overload always searches albums and never tracks.
        getSearchAlbums(keyword, SearchTab.album.name(), pageIndex, pageSize, callback);

    }

    /**
     * 搜索专辑或声音
     */

    public void getSearchAlbums(String keyword, String tab, int pageIndex, int pageSize, ResultCallback callback) {
        XmlyClient conection = XmlyClient.getInstance();
        conection.setCallback(callback);
        // Lazily fills the category cache from the JSON saved in preferences; if parsing yields
        // null the cache stays empty and the default id below is used.
        if (categptylist == null || categptylist.isEmpty()) {
            String baseStr = AppFacade.getPrefs().getAlbumListCache();
            CategotyList clist = JsonHelper.fromJson(baseStr, CategotyList.class);
            if (clist != null) {
                categptylist = clist.getList();
            }
        }
        String ctagryid = null;
        // Picks the id of the first cached category whose name equals the fixed label; if the list
        // is non-empty but has no match, ctagryid stays null and is passed on as is.
        if (categptylist != null && !categptylist.isEmpty()) {
            for (CategotyBean cate : categptylist) {
                if (TextUtils.equals(cate.getCategoryName(), "儿童")) {
                    ctagryid = cate.getCategoryID();
                    break;
                }
            }
        } else {
            // Reached only when no category list could be loaded from memory or preferences.
            ctagryid = XmlyConfig.defaultCategoryId + "";
        }

        // Any tab string other than the track name, null included, searches albums.
        if (TextUtils.equals(tab, SearchTab.track.name())) {
            Logger.info(TAG, "will get track viewholder " + tab + "   " + keyword);
            conection.searchTracks(keyword, ctagryid, pageIndex, pageSize);
        } else {
            Logger.info(TAG, "will get album data " + tab + "   " + keyword);
            conection.searchAlbums(keyword, ctagryid, pageIndex, pageSize);
        }
    }

    /**
     * 按条件获得标签
     *
     * @param categoryId 所属分类id
     */

    public void getTags(String categoryId, ResultCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", categoryId);
        params.put("type", "0");
        XmlyClient conection = XmlyClient.getInstance();
        conection.setCallback(callback);
        conection.getTagList(params);
    }

    /**
     * 按兴趣点获得书单
     *
     * @param categoryId 所属分类id
     * @param tagName　标签名称如：孕期/历史
     */

    public void getAlbum(String categoryId, String tagName, int page, ResultCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("category_id", categoryId);
        params.put("calc_dimension", "1");
        // Page is sent as a decimal string; the overload below passes 1, so pages count from 1.
        params.put("page", page + "");
        params.put("tag_name", tagName);
        XmlyClient conection = XmlyClient.getInstance();
        conection.setCallback(callback);
        conection.getAlbumList(params);
    }

    /**
     * 按兴趣点获得书单(第一页)
     *
     * @param categoryId 所属分类id
     * @param tagName　标签名称如：孕期/历史
     */

    public void getAlbum(String categoryId, String tagName, ResultCallback callback) {
        getAlbum(categoryId, tagName, 1, callback);
    }

    /**
     * 获取书单内声音列表
     */

    public void getTracks(String albumId, int page, int count, ResultCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", albumId);
        params.put("page", page + "");
        params.put("count", count + "");
        params.put("sort", "asc");
        XmlyClient conection = XmlyClient.getInstance();
        conection.setCallback(callback);
        conection.getTrackList(params);
    }

    /**
     * 获取书单内声音列表(每页20条)
     */

    public void getTracks(String albumId, int page, ResultCallback callback) {
        getTracks(albumId, page, PAGECOUNT, callback);
    }

    /**
     * 获取书单内声音列表(第一页)
     */

    public void getTracks(String albumId, ResultCallback callback) {
        getTracks(albumId, 1, callback);
    }

    /**
     * synchronized so concurrent init calls do not both acquire a player; the client is
     * initialised on every call, but the player is fetched only while the field is null, so an
     * existing player is kept.
     */
    public synchronized void init(Context context, String appKey) {
        XmlyClient.getInstance().init(context, appKey);
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayerManager.getInstance(context);
        }

    }

    public void playSound(String url) {
        if (mediaPlayer == null) {
            Logger.warn(TAG, "mediaPlayer  is  null ...cant play..");
            return;
        }
        // A null or empty URL shows a toast instead of playing, and the url field keeps its
        // previous value.
        if (TextUtils.isEmpty(url)) {
            AppUtils.showToastMessage("资源损坏无法播放..");
        } else {
            setUrl(url);
            mediaPlayer.setSource(url);
            mediaPlayer.play(url);
        }
    }

    /**
     * position must be a valid index into sounds, otherwise List.get throws before any check runs.
     */
    public void playSound(List<TrackBean> sounds, int position, Context context) {
        if (mediaPlayer == null) {
            Logger.warn(TAG, "mediaPlayer  is  null ...cant play..");
            return;
        }
        // The url field is overwritten even when the track has no play URL, so getCurUrl can
        // return null after this call.
        url = sounds.get(position).getPlayUrl();
        if (url == null) {
            AppUtils.showToast(context, "资源损坏无法播放..");
            return;
        }
        mediaPlayer.setSource(url);
        mediaPlayer.play(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurUrl() {
        return url;
    }

    /**
     * Clears the track list and releases the player. mediaPlayer is set to null, so init must run
     * again before any playback, because init only acquires a player when the field is null. The
     * end listener is cleared only if the player was active.
     */
    public void stop() {
        tracks = null;
        if (null != mediaPlayer) {
            if (mediaPlayer.isActive()) {
                mediaPlayer.stop();
                playEndListenre=null;
            }
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
    }

    /**
     * Reverse of getKeyByID for KeyType strings: each KeyType value equals the key of the
     * AlbumType with the same number, so getContentTypeByKey(getKeyByID(n)) returns n for n from 0
     * to 5. A null or unrecognised key gives Story, which is 0.
     */
    public int getContentTypeByKey(String key) {
        int contentType = ServerKeyType.Story;
        if (key == null) {
            return contentType;
        }
        // A switch on a String compares with equals, so the key must match a constant exactly,
        // with no trimming or case folding.
        switch (key) {
            case KeyType.Chinese:
                contentType = ServerKeyType.Chinese;
                break;
            case KeyType.English:
                contentType = ServerKeyType.English;
                break;
            case KeyType.Morning:
                contentType = ServerKeyType.Morning;
                break;
            case KeyType.Night:
                contentType = ServerKeyType.Night;
                break;
            case KeyType.Songs:
                contentType = ServerKeyType.Songs;
                break;
            default:
                contentType = ServerKeyType.Story;
                break;
        }

        return contentType;
    }

    public MediaPlayerManager getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Sends each message both to Logger under TAG and to the story media log.
     */
    private void logMessage(String msg) {
        Logger.info(TAG, msg + "");
        DocMediaLog.logStory(msg);
    }

    /**
     * Pauses the given player when the phone starts ringing; other call states are ignored, so
     * nothing here resumes playback after the call. Each invocation registers a new listener.
     */
    public void regCallStopPlay(Context context, final MediaPlayerManager mediaPlayer) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING://呼叫
                        mediaPlayer.pause();
                        break;
                }
            }
        };

        // LISTEN_CALL_STATE limits delivery to call-state changes, the only callback overridden
        // above.
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * A null url returns without calling aLisenter, so the caller receives no result in that case.
     */
    public void downXMLYSource(String filePath, String url, AppFacade.TaskCallback aLisenter) {
        if (url == null) {
            Logger.info(TAG, "downurl is null ... ");
            return;
        }
        Logger.info(TAG, "downloadXMlYSource: url " + url + " filePath " + filePath);
        // Directories for filePath are created before the download starts so the save path exists.
        FileUtils.makeDirs(filePath);
        AppFacade.newSyncRequest().url(url).savePath(filePath).asDownload().callback(aLisenter).execute();
    }

    /**
     * Display keys for each content kind; they equal the keys of AlbumType, which lets
     * getContentTypeByKey map them back to numbers.
     */
    public interface KeyType {
        String Story = "故事";
        String Chinese = "国学";
        String English = "英文";
        String Songs = "儿歌";
        String Night = "睡前时刻";
        String Morning = "清晨时光";
    }

    /**
     * Numeric content types; Morning is 4 and Night is 5, matching the type values of AlbumType
     * earlymorning and bedtime.
     */
    public interface ServerKeyType {
        int Story = 0;
        int Chinese = 1;
        int Songs = 2;
        int English = 3;
        int Night = 5;
        int Morning = 4;
    }

    /**
     * Each constant pairs a numeric type, equal to the matching ServerKeyType value, with its
     * display key; getKeyByID selects constants by this type value.
     */
    public enum AlbumType implements Serializable {
        Story(0, "故事"), Chinese(1, "国学"), Songs(2, "儿歌")
        , English(3, "英文"), earlymorning(4, "清晨时光")
        , bedtime(5, "睡前时刻");
        public final int type;
        public final String key;

        AlbumType(int type, String key) {
            this.type = type;
            this.key = key;
        }
    }

    /**
     * Plays exactly one track: end is position + 1, so for position 25 dubaGetAndPlay fetches page
     * 2 and plays offset 5 up to 6, then runs the end listener.
     */
    public void dubaGetAndPlaySingleSong(String albumId, String categoryId, String albumName, final int position, Runnable playEndListerner) {
        logMessage("dubaGetAndPlaySingleSong..." + albumId + ";" + categoryId + ";" + albumName + ";" + position + ";" + (position + 1) + ";" + playEndListerner);
        dubaGetAndPlay(albumId, categoryId, albumName, position, position + 1, playEndListerner);
    }

    public void dubaGetAndPlayListSong(String albumid, String categoryId, String name, final int pos, Runnable playEndListerner) {
        // Starts at 0 with end -1; in dubaGetAndPlay -1 % PAGECOUNT stays -1, and setCurrentTrack
        // turns any end at or below zero into the list size, so the whole first page plays.
        dubaGetAndPlay(albumid, categoryId, name, 0, -1, playEndListerner);
    }

    public void dubaGetAndPlay(String albumid, String categoryId, String name, final int pos, final int end, Runnable playEndListerner) {
        // The listener is stored before the request, so it is in place when playback of the loaded
        // page finishes.
        playEndListenre = playEndListerner;
        logMessage("dubaGetAndPlaySingleSong..." + albumid);
        curCount = pos;
        int page = 1;
        // Pages start at 1: positions 0 to 19 use page 1, 20 to 39 page 2, and so on.
        if (pos >= PAGECOUNT) {
            page = pos / PAGECOUNT + 1;
        }
        Logger.debug("XmlyOnget", "ablumid:" + albumid + ";page:" + page);
        // The page arrives through the shared client's callback; only a MyTrackList result starts
        // playback, anything else is only logged.
        AlbumMangger.getInstance().getTracks(albumid, page, new ResultCallback() {

            @Override
            public void getOK(Object result) {
                Logger.debug("XmlyOnget", "XmlygetOK...");
                if (result instanceof MyTrackList) {
                    List<TrackBean> objects = ((MyTrackList) result).getTracks();
                    // Both indices are reduced to offsets within the fetched page; e.g. pos 25 and
                    // end 26 become 5 and 6.
                    setCurrentTrack(objects, pos%PAGECOUNT, end%PAGECOUNT, true);
                } else {
                    logMessage("list is error format..." + result);
                }
            }

            @Override
            public void getFail(int code, String error) {
                // A failed fetch plays nothing; curCount and the end listener were already updated
                // above, while the previous track list stays stored.
                logMessage("XmlyOngetgetTracksXmlygetfail..." + error);
            }
        });
    }

    /**
     * Stores the list and the range [pos, end) to play. A null list forces end to 0; an end at or
     * below zero, or not above pos, becomes the list size, so pos 3 and end 2 on a 20-item list
     * plays items 3 to 19. With isPlay false the state is only stored.
     */
    public void setCurrentTrack(List<TrackBean> tracks, int pos, int end, boolean isPlay) {
        this.tracks = tracks;
        if (tracks == null) {
            end = 0;
        } else if (end <= 0 || end <= pos) {
            end = tracks.size();
        }
        this.endId = end;
        // A pos beyond the list size resets to 0, but a pos equal to the size is kept, so
        // playCurrentList then sees curCount at endId and goes straight to the end listener.
        this.curCount = tracks == null || pos > tracks.size() ? 0 : pos;
        if (isPlay) {
            playCurrentList();
            logMessage("now will play:" + tracks + ";pos:" + curCount);
        } else {
            logMessage("now no play");
        }
    }

    /**
     * Plays tracks.get(curCount) and chains the next one through the player's end callback, which
     * increments curCount and re-enters this method; the chain stops when curCount reaches endId,
     * when the list is null or empty, or when the player has been released.
     */
    private void playCurrentList() {

        if (tracks != null && tracks.size() > 0) {
            // The end check comes before the player check, so reaching the end runs the listener
            // even when mediaPlayer is null.
            if (curCount >= endId) {
                logMessage("playCurrentList:: list is end......");
                if (playEndListenre != null) {
                    playEndListenre.run();
                }
                return;
            }
            if (mediaPlayer == null) {
                Logger.warn(TAG, "mediaPlayer  is  null ...cant play..");
                return;
            }
            Logger.debug(TAG, url + "" + curCount);
            // Uses getPlayUrl24M4a of the nested track object, not getPlayUrl as the playSound
            // overloads do.
            url = tracks.get(curCount).getTrack().getPlayUrl24M4a();
            logMessage("will..play xmly song....:" + url);
            mediaPlayer.setSource(url);
            // play the next track when the current one ends
            mediaPlayer.setEndCallback(new MediaPlayerManager.EndCallback() {
                @Override
                public void onEnd() {
                    curCount++;
                    playCurrentList();

                }
            });
            mediaPlayer.play(url);
        } else {
            logMessage("playCurrentList:: tracks is null...");
        }
    }

    /**
     * Drops the list without playing: endId and curCount become 0, while the player and the end
     * listener are left as they are.
     */
    public void clearTrack() {
        setCurrentTrack(null, 0, 0, false);
    }

    public interface onPushOkListener {
        void pushOk(TrackBean bean);
    }

    /**
     * Builds a push message from the track, always under the Story key, and pushes it to the
     * current user's own id read from preferences.
     */
    public void pushTrackinner(final TrackBean track, String albumName, String covers, final onPushOkListener aListener) {
        final PushStoryMsg msg = new PushStoryMsg();
        msg.setCategoryid(AlbumType.Story.key);
        msg.setAblumid(track.getAlbumID());
        msg.setPosition(track.getPos());
        msg.setTrackId(track.getId());
        msg.setUrl(track.getPlayUrl());
        msg.albumCover = covers;
        msg.albumName = albumName;
        msg.trackName = track.getName();
        // The user id is converted with String.valueOf so pushStoryInner can compare it as a
        // string.
        pushTrackinner(track, msg, aListener, String.valueOf(AppFacade.getPrefs().getUserId()));
    }

    public void pushTrackinner(final TrackBean track, BasePushStoryMsg msg, final onPushOkListener aListener, String pushId) {

        pushStoryInner(msg, track, aListener, pushId);
    }

    /**
     * Posts a collect request; when bean is non-null the action carries a one-element story list
     * with that track's id and name, otherwise storys is left unset.
     */
    public void collectData(String categoryid, String category, String id, String name, int type, String image,
                            int sum, TrackBean bean, TaskCallback aLisenter) {
        Request request = getRequest();
        CollectionAction action = new CollectionAction();
        action.categoryid = categoryid;
        action.category = category;
        action.id = id;
        action.image = image;
        action.sum = sum;
        action.name = name;
        action.type = type;
        if (bean != null) {
            action.storys = new ArrayList<>();
            action.storys.add(new CollectionAction.Recommend(bean.getId(), bean.getName()));
        }
        // initAllId runs after every field is set and before the action is attached to the
        // request; the same order is kept in every server request below.
        action.initAllId();
        request.setAction(ApiAction.COLLECT.getAction(), action);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.COLLECT.getUrl())
                .body(request)
                .resultType(getSimpleType())
                .json().callback(aLisenter).execute();
    }

    /**
     * 搜索故事
     */
    public void SearchAlbumFromServer(String categoryid, String tab, String name, int pageindex, int pagesize, TaskCallback aLisenter) {
        Request request = getRequest();
        SearchAlbumFromServerAction action = new SearchAlbumFromServerAction();
        action.categoryid = categoryid;
        action.name = name;
        // Type is 1 for the track tab and 0 for any other tab, null included, the same split as in
        // getSearchAlbums.
        action.type = TextUtils.equals(tab, SearchTab.track.name()) ? 1 : 0;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        // The anonymous TypeToken subclass captures the generic type so the JSON reply is parsed
        // as Response<SearchStoryReault> rather than a raw Response.
        Type simpleType = new TypeToken<Response<SearchStoryReault>>() {
        }.getType();
        request.setAction(ApiAction.SEARCHSTORY.getAction(), action);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.SEARCHSTORY.getUrl())
                .body(request)
                .resultType(simpleType)
                .json().callback(aLisenter).execute();
    }

    /**
     * 从服务器获取专辑列表
     */

    public void getAlbumFromServer(String categoryid, int pageindex, int pagesize, TaskCallback aLisenter) {
        // Same request shape as getCollectionFromServer but with the LISTALBUM action and no
        // pre-callback, so nothing is cached.
        Request request = getRequest();
        GetAlbumFromServerAction action = new GetAlbumFromServerAction();
        action.categoryid = categoryid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        Type simpleType = new TypeToken<Response<FavAlbumList>>() {
        }.getType();
        request.setAction(ApiAction.LISTALBUM.getAction(), action);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.LISTALBUM.getUrl())
                .body(request)
                .resultType(simpleType)
                .json().callback(aLisenter).execute();
    }
    /**
     * 获取收藏的故事(自己的资源库)
     */


    public void getCollectionFromServer(final String categoryid, final int pageindex, final int pagesize, TaskCallback aLisenter) {
        // The pre-callback runs before aLisenter and its return value is what the callback
        // receives; here it caches the page through ListenManager.
        Request request = getRequest();
        GetAlbumFromServerAction action = new GetAlbumFromServerAction();
        action.categoryid = categoryid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        Type simpleType = new TypeToken<Response<FavAlbumList>>() {
        }.getType();
        request.setAction(ApiAction.MYCOLLECTION.getAction(), action);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.MYCOLLECTION.getUrl())
                .body(request)
                .resultType(simpleType)
                .json().callback(aLisenter).preCallback(new PreTaskCallback<Response<FavAlbumList>>() {
            @Override
            public Object taskPreOk(String cmdId, Response<FavAlbumList> reslut) {
                try {
                    // A null result becomes an empty album list, so an empty page is still cached
                    // and the callback does not see a null result.
                    if (reslut.result == null) {
                        reslut.result = new FavAlbumList();
                        reslut.result.albums = new ArrayList<>();
                    }
                    // categoryid must parse as an int; a NumberFormatException or any other
                    // failure while saving is printed and swallowed, and the response is still
                    // returned.
                    ListenManager.getInstance().
                            saveListenFavListByTypeId(reslut.result, Integer.parseInt(categoryid), pageindex, pagesize);
                } catch (Exception ins) {
                    ins.printStackTrace();
                }
                return reslut;
            }
        }).execute();
    }

    /**
     * 获取收藏的故事歌曲(自己的资源库)
     */

    public void getTrackByCollectedFromServer(String category, final String albumid, final int pageindex, final int pagesize, TaskCallback aLisenter) {
        Request request = getRequest();
        GetTrackFromServerAction action = new GetTrackFromServerAction();
        action.categoryid = category;
        action.albumid = albumid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        Type simpleType = new TypeToken<Response<FavTrackList>>() {
        }.getType();
        request.setAction(ApiAction.MYCOLLECTSTORY.getAction(), action);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.MYCOLLECTSTORY.getUrl())
                .body(request)
                .resultType(simpleType)
                .json().callback(aLisenter).preCallback(new PreTaskCallback<Response<FavTrackList>>() {
            @Override
            public Object taskPreOk(String cmdId, Response<FavTrackList> response) {
                try {
                    // Same normalising as for albums, with an empty story list, so an empty page
                    // of an album is still cached under albumid.
                    if (response.result == null) {
                        response.result = new FavTrackList();
                        response.result.storys = new ArrayList<>();
                    }
                    ListenManager.getInstance().
                            saveListenFavSongListByAlbumId(response.result, albumid, Integer.parseInt(category), pageindex, pagesize);
                } catch (Exception ins) {
                    ins.printStackTrace();
                }
                return response;
            }
        }).execute();
    }

    /**
     * 从服务器获取专辑内的故事列表
     */

    public void getTrackFromServer(String categoryid, String albumid, int pageindex, int pagesize, TaskCallback aLisenter) {
        // Fetches an album's stories with LISTSTORY; unlike getTrackByCollectedFromServer it
        // caches nothing.
        Request request = getRequest();
        GetTrackFromServerAction action = new GetTrackFromServerAction();
        action.categoryid = categoryid;
        action.albumid = albumid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        Type simpleType = new TypeToken<Response<FavTrackList>>() {
        }.getType();
        request.setAction(ApiAction.LISTSTORY.getAction(), action);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.LISTSTORY.getUrl())
                .body(request)
                .resultType(simpleType)
                .json().callback(aLisenter).execute();
    }

    public void getStoryCategory(final int category, TaskCallback aLisenter) {
        Logger.info("http", "getStoryCategory ..." + category);
        Request request = getRequest();
        GetAlbumAction action = new GetAlbumAction();
        action.category = category;
        action.initAllId();
        Type simpleType = new TypeToken<Response<GetAlbumResponse>>() {
        }.getType();
        request.setAction(ApiAction.QUERY_SETALBUM.getAction(), action);
        Logger.info("http", "request ..." + request);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.QUERY_SETALBUM.getUrl())
                .body(request)
                .resultType(simpleType)
                .json()
                .preCallback(new PreTaskCallback<Response<GetAlbumResponse>>() {
                    @Override
                    public Object taskPreOk(String result, Response<GetAlbumResponse> submitResult) {
                        // Only a successful response with at least one category stores anything:
                        // the curclassid of the first category is saved under the requested
                        // category number.
                        if (submitResult.isSuccess() && submitResult.result != null) {
                            List<GetAlbumResponse.Category> categorys = submitResult.result.categorys;
                            if (submitResult.result.categorys != null && !submitResult.result.categorys.isEmpty()) {
                                AppFacade.getPrefs().saveStoryCategory(category, categorys.get(0).curclassid);
                            }
                        }
                        return submitResult;
                    }
                }).callback(aLisenter).execute();
    }

    /**
     * 设置故事分类
     */

    public void setStoryCategory(String categoryname, int stype, String categoryid,
                                 String album, String albumname, TaskCallback aLisenter) {
        Request request = getRequest();
        // Maps arguments onto action fields: categoryname goes to provider, stype to category,
        // album to curclassid and albumname to curclassname.
        SetAlbumAction action = new SetAlbumAction();
        action.provider = categoryname;
        action.category = stype;
        action.categoryid = categoryid;
        action.curclassid = album;
        action.curclassname = albumname;
        action.initAllId();
        // A raw Response type, since no result body is read from this reply.
        Type simpleType = new TypeToken<Response>() {
        }.getType();
        request.setAction(ApiAction.SYSTEM_SETALBUM.getAction(), action);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.SYSTEM_SETALBUM.getUrl())
                .body(request)
                .resultType(simpleType)
                .json().callback(aLisenter).execute();
    }

    /**
     * 删除收藏
     */

    public void delCollection(String albumid, String storyid, String categoryid, TaskCallback aLisenter) {
        Request request = getRequest();
        DeleCollectionAction action = new DeleCollectionAction();
        // Album and story ids are sent as single strings, one of each per call.
        action.albums = albumid;
        action.storys = storyid;
        action.categoryid = categoryid;
        action.initAllId();
        request.setAction(ApiAction.DELCOLLECTION.getAction(), action);
        AppFacade.newSyncRequest()
                .post().url(ApiAction.DELCOLLECTION.getUrl())
                .body(request)
                .resultType(getSimpleType())
                .json().callback(aLisenter).execute();
    }

    private void pushStoryInner(final BasePushStoryMsg msg, final TrackBean track, final onPushOkListener aListener, String userId) {
        // Pushing to one's own id sends a PushAllAblum message; any other id, or null, sends
        // ClassStory.
        boolean toSelf = userId != null && userId.equals(AppFacade.getPrefs().getUserId());
        //如果是给自己推送故事
        MsgBean.Type pushMsgType = toSelf ? MsgBean.Type.PushAllAblum : MsgBean.Type.ClassStory;
        // The message body is msg.toString(), so the subclass's toString defines what the
        // recipient receives.
        IMAgent.getAgent().createCustomMsg(true, pushMsgType,
                msg.toString(), userId, new MessageSendCallback() {
                    @Override
                    public void onProgress(int progress, String status) {
                        Logger.info(TAG, "onProgress:" + progress + ";" + status);
                    }

                    @Override
                    public void success() {
                        Logger.info(TAG, "推送成功");
                        // Both outcomes switch to the main thread before calling the listener or
                        // showing a toast; aListener must be non-null or the success path throws
                        // there.
                        AppFacade.getPrefs().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                aListener.pushOk(track);
                            }
                        });
                    }

                    @Override
                    public void fail(int statusCode) {
                        Logger.info(TAG, "\"推送失败请稍后重试..\"" + "code" + statusCode);
                        AppFacade.getPrefs().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToastMessage("推送失败请稍后重试..");
                            }
                        });
                    }
                });
    }



    /**
     * Constant names are the tab strings compared in getSearchAlbums and SearchAlbumFromServer.
     */
    public enum SearchTab {
        album,
        track
    }

    /**
     * Category cache filled lazily by getSearchAlbums from preferences; nothing in this class
     * clears it, so later searches reuse it.
     */
    List<CategotyBean> categptylist;


}
