/*
 * Keeps a per-category listening cursor and cached pages of favourite albums and of each album's
 * tracks in the default preference store as JSON, keyed by category, page number, page size and
 * album id. SyncFavTask fills that cache on its own Handler: it pages through the album list from
 * the server and reads each page back from the cache. For every album whose server update time
 * differs from the stored one, it starts a separate task that pages through that album's tracks.
 * ListenList.refresh moves the ListenStatus cursor through getRecommend and getTrackBean, wrapping
 * across pages and albums and copying the resolved album and track into the status. Play and
 * status requests leave as PushStoryMsg JSON through SystemManager.sendMsgToApp.
 */
package com.lannezo.robot.app.biz;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lannezo.common.log.Logger;
import com.lannezo.imlib.MsgBean;
import com.lannezo.imlib.inf.MessageSendCallback;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.app.appbean.album.FavTrackList;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.JsonHelper;
import com.lannezo.xmlylib.bean.TrackBean;

import java.io.Serializable;

/**
 * Every read and write goes through AppFacade's default preferences, so a key built on save must
 * be built the same way on read or the lookup misses.
 */
public class ListenManager {

    /**
     * Sent to the caller's notify handler once a SyncFavTask has paged through the whole album
     * list (200) or finished one album's tracks (201).
     */
    public static final int MSG_SYNC_ALBUMLIST_OK = 200;
    public static final int MSG_SYNC_TRACKS_LIST_OK = 201;
    /**
     * Posted by refreshAlbumList and refreshTracksList to a task's own handler after a successful
     * reply; the 400/401 pair is posted when the task fails or the reply's isSuccess() is false.
     */
    public static final int MSG_REFREST_LOCAL_ALBUM_DATA = 300;
    public static final int MSG_REFREST_LOCAL_TRACKS_DATA = 301;
    public static final int MSG_REFREST_LOCAL_ALBUM_DATA_FAIL = 400;
    public static final int MSG_REFREST_LOCAL_TRACKS_DATA_FAIL = 401;
    private static final String TAG = ListenManager.class.getSimpleName();
    /**
     * Key prefixes, each followed by the category (type) and, where the methods below add them,
     * page number, page size and album id, joined with underscores.
     */
    private static final String TAG_LISTEN_STATUS_TYPEID_PRE = "tag_listen_status_typeid_";
    private static final String FAV_ALBUM_SONG_LIST_SIZE = "fav_album_song_list_size_by_type_";
    private static final String FAV_TRACK_SONG_LIST_SIZE = "fav_track_song_list_size_by_type_";
    private static final String FAV_ALBUM_TRACK_UPDATETIME = "fav_album_track_updatetime_";
    private static final String FAV_ALBUM_LIST_PRE = "fav_album_list_pre_";
    /**
     * Used by two key shapes: prefix+type_albumId holds an album's synced update time as a long,
     * and prefix+type_page_size_albumId holds one JSON page of its tracks.
     */
    private static final String FAV_ALBUM_SONG_LIST_PRE = "fav_album_song_list_pre_";
    public static String PLAY_STATUS_PLAYING = "playing";
    public static String PLAY_STATUS_EXIT = "stop";
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static final ListenManager instance = new ListenManager();


    private ListenManager() {
        Logger.debug(TAG, "ListenManager is init......");

    }

    public static ListenManager getInstance() {
        return instance;
    }

    /**
     * Total album count for a category, written when the sync reaches a short or empty page;
     * ListenStatus.setLastPosInAlbumList reads it to jump to the last album.
     */
    private void saveListenAlbumListSizeByType(int type, int size) {
        Logger.debug(TAG, "saveListenAlbumListSizeByType type:" + type + ";size:" + size);
        AppFacade.getPrefs().getDefaultPrefs().edit().putInt(FAV_ALBUM_SONG_LIST_SIZE + type, size).apply();
    }

    /**
     * Stores a track-list size under the category and an update time together.
     */
    private void saveListenTrackListSizeByType(int type, long updatetime, int size) {
        Logger.debug(TAG, "saveListenAlbumListSizeByType type:" + type + ";size:" + size);
        AppFacade.getPrefs().getDefaultPrefs().edit().putInt(FAV_TRACK_SONG_LIST_SIZE + type +"_" + updatetime, size).apply();
    }

    /**
     * Sends only the category and refresh type; no callback is passed, so the send result is not
     * observed.
     */
    public void doobaListenNow(int playno, String type) {
        PushStoryMsg msg = new PushStoryMsg();
        msg.categoryid = type;
        msg.setRefreshType(playno);
        SystemManager.getInstance().sendMsgToApp(JsonHelper.toJson(msg),MsgBean.Type.ListionStory,null);
    }

    /**
     * Full form of the request, with album and track position, ids, names and the play-now flag;
     * categoryid goes through String.valueOf, so a null argument is sent as the text "null".
     */
    public void doobaListenNow(int refreshType, boolean isPlayNow,String categoryid, int albumPosition,int position,String ablumid, String trackId,String albumName, String trackName, int albumType, MessageSendCallback messageSendCallback) {
        PushStoryMsg msg = new PushStoryMsg();
        msg.categoryid = String.valueOf(categoryid);
        msg.setRefreshType(refreshType);
        msg.isPlayNow = isPlayNow;
        msg.albumPosition = albumPosition;
        msg.albumType = albumType;
        msg.ablumid = ablumid;
        msg.trackId = trackId;
        msg.position = position;
        msg.albumName = albumName;
        msg.trackName = trackName;
        SystemManager.getInstance().sendMsgToApp(JsonHelper.toJson(msg),MsgBean.Type.ListionStory,messageSendCallback);
    }

    /**
     * Returns -1 when no count was saved; setLastPosInAlbumList treats any negative value as
     * unknown and leaves the cursor alone.
     */
    public int getListenAlbumListSizeByType(int type) {
        return AppFacade.getPrefs().getDefaultPrefs().getInt(FAV_ALBUM_SONG_LIST_SIZE + type, -1);
    }

    public int getListenTrackListSizeByType(int type, long updatetime) {
        return AppFacade.getPrefs().getDefaultPrefs().getInt(FAV_TRACK_SONG_LIST_SIZE + type+"_" + updatetime, -1);
    }

    /**
     * Returns 0 when the album was never fully synced. SyncFavTask writes this only after an
     * album's last track page, so comparing it with the server's updatetime tells whether the
     * cached track pages are current.
     */
    public long getListenFavTrackUpdateTime(int typeid,String bookid){
       return  AppFacade.getPrefs().getDefaultPrefs().getLong(FAV_ALBUM_SONG_LIST_PRE+typeid+"_"+bookid,0);
    }
    public void setListenFavTrackUpdateTime(int typeid,String bookid,long updatetime){
         AppFacade.getPrefs().getDefaultPrefs().edit().putLong(FAV_ALBUM_SONG_LIST_PRE+typeid+"_"+bookid,updatetime).apply();
    }


    /**
     * orderno is the page number and must equal the pageno used in saveListenFavListByTypeId;
     * returns null when nothing, or an empty string, is stored.
     */
    public FavAlbumList getListenFavListByTypeId(int categoryid, int orderno, int size) {
        String favListString = AppFacade.getPrefs().getDefaultPrefs().getString(FAV_ALBUM_LIST_PRE + orderno + "_" + size +"_"+ categoryid, null);
        if (!TextUtils.isEmpty(favListString)) {
            return JsonHelper.fromJson(favListString,FavAlbumList.class);
        }
        return null;
    }


    /**
     * Track-page counterpart of the album lookup, also keyed by album id; the same page and size
     * pair must be used on write and read.
     */
    public FavTrackList getListenFavSongListByAlbumId(String bookId ,int type,int orderno, int size) {
        String favTrackListString = AppFacade.getPrefs().getDefaultPrefs().getString(FAV_ALBUM_SONG_LIST_PRE + type + "_" + orderno + "_" + size+"_"+bookId, null);
        if (!TextUtils.isEmpty(favTrackListString)) {
            return JsonHelper.fromJson(favTrackListString,FavTrackList.class);
        }
        return null;
    }


    public void saveListenFavListByTypeId(FavAlbumList favList, int categoryid, int pageno, int size) {
        String favListString = JsonHelper.toJson(favList);
        AppFacade.getPrefs().getDefaultPrefs().edit().putString(FAV_ALBUM_LIST_PRE + pageno + "_" + size +"_"+ categoryid, favListString).apply();
    }

    /**
     * FavTrackList.refresh() runs only on a non-null list; a null list is still passed to
     * JsonHelper and written.
     */
    public void saveListenFavSongListByAlbumId(FavTrackList favList,String bookId, int type, int pageno, int size) {
        if(favList!=null) {
            favList.refresh();
        }
        String favTrackListString = JsonHelper.toJson(favList);
        AppFacade.getPrefs().getDefaultPrefs().edit().putString(FAV_ALBUM_SONG_LIST_PRE + type + "_" + pageno + "_" + size+"_"+bookId, favTrackListString).apply();
    }


    /**
     * Returns at once; with force set, a background album sync starts, and its progress arrives
     * later on hander as MSG_SYNC_ALBUMLIST_OK and MSG_SYNC_TRACKS_LIST_OK.
     */
    public ListenList getListenAlbumId(int typeid, boolean force, Handler hander, ListenList list) {
        if (list == null) {
            list = new ListenList();
        }
        // A status already present is kept, so a list whose cursor the caller has moved is not
        // reset.
        if (list.status == null) {
            list.status = getListenStatus(typeid);
        }
        if (force) {
            SyncFavTask.createTask(typeid).setNotify(hander).syncAblumList();
        }
        return list;
    }

    /**
     * A stored status comes back with playing album and track cleared and playingAlbumType reset
     * to 1, so only the browse cursor survives a reload; with nothing stored, a fresh status at
     * page 0, position 0 is returned.
     */
    public ListenStatus getListenStatus(int typeid) {
        ListenStatus baseStatus;
        String json = AppFacade.getPrefs().getDefaultPrefs().getString(TAG_LISTEN_STATUS_TYPEID_PRE + typeid, null);

        if (TextUtils.isEmpty(json)) {
            baseStatus = ListenStatus.create(typeid);
        } else {
            baseStatus = JsonHelper.fromJson(json, ListenStatus.class);
            baseStatus.clearPlayingStatus();
            Logger.debug(TAG, "getListenStatus \uff1a " + baseStatus);
        }


        return baseStatus;
    }


    /**
     * Replaces the whole stored status for the category; getListenStatus reads it back.
     */
    public void saveListenStatus(ListenStatus status, int typeid) {
        Logger.debug(TAG, "saveListenStatus \uff1a " + status);
        String json = JsonHelper.toJson(status);
        AppFacade.getPrefs().getDefaultPrefs().edit().putString(TAG_LISTEN_STATUS_TYPEID_PRE + typeid, json).apply();

    }

    /**
     * Reports player state with the album and track position; unlike doobaListenNow it sets
     * playerStatus and leaves refresh type and play-now unset.
     */
    public void updateListionStatus(int categoryid, int albumPosition, int position, String ablumid, String trackId, String albumName, String trackName, int albumType, String playerStatus, MessageSendCallback messageSendCallback) {
        PushStoryMsg msg = new PushStoryMsg();
        msg.categoryid = String.valueOf(categoryid);
        msg.albumPosition = albumPosition;
        msg.albumType = albumType;
        msg.ablumid = ablumid;
        msg.trackId = trackId;
        msg.position = position;
        msg.playerStatus = playerStatus;
        msg.albumName = albumName;
        msg.trackName = trackName;
        SystemManager.getInstance().sendMsgToApp(JsonHelper.toJson(msg),MsgBean.Type.ListionStory,messageSendCallback);
    }


    /**
     * Asks the server for one track page of curAlbumId at curTrackPage and trackSize, then turns
     * the outcome into a message on mHandle. On success the SyncFavTask handler reads that page
     * back from the cache with the same page and size.
     */
    public void refreshTracksList(int type, ListenStatus syncStatus, final Handler mHandle) {
        AlbumMangger.getInstance().getTrackByCollectedFromServer(String.valueOf(type),syncStatus.curAlbumId,syncStatus.curTrackPage,syncStatus.trackSize ,new AppFacade.TaskCallback<Response>() {
            @Override
            public void taskFail(String taskId, int tag, Object params) {
                Logger.debug(TAG, "refreshTracksList...fail ...");
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(MSG_REFREST_LOCAL_TRACKS_DATA_FAIL);
                } else {
                    Logger.debug(TAG, "refreshTracksList...fail ... mHandle is null");
                }
            }

            @Override
            public void taskOk(String taskId, Response response) {
                Logger.debug(TAG, "refreshTracksList...ok ...");
                if (mHandle != null) {
                    // A completed request with an unsuccessful response is reported as a failure,
                    // so the task's retry count covers both cases.
                    mHandle.sendEmptyMessage(response.isSuccess() ? MSG_REFREST_LOCAL_TRACKS_DATA : MSG_REFREST_LOCAL_TRACKS_DATA_FAIL);
                } else {
                    Logger.debug(TAG, "refreshTracksList...ok ... mHandle is null");
                }
            }

        });
    }


    /**
     * Album-page counterpart using curAlbumPage and albumSize; with a null handler the result is
     * dropped without a log.
     */
    public void refreshAlbumList(int type , ListenStatus syncStatus,final Handler mHandle){
        AlbumMangger.getInstance().getCollectionFromServer(String.valueOf(type),syncStatus.curAlbumPage,syncStatus.albumSize ,new AppFacade.TaskCallback<Response>() {
            @Override
            public void taskFail(String taskId, int tag, Object params) {
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(MSG_REFREST_LOCAL_ALBUM_DATA_FAIL);
                }
            }

            @Override
            public void taskOk(String taskId, Response response) {
                if (mHandle != null) {
                    mHandle.sendEmptyMessage(response.isSuccess() ? MSG_REFREST_LOCAL_ALBUM_DATA : MSG_REFREST_LOCAL_ALBUM_DATA_FAIL);
                }
            }

        });
    }

    /**
     * Runs one sync job for one category, either the album list (syncAblumList) or one album's
     * tracks (syncTracksList), on a private ListenList whose status never touches the player's
     * cursor. Error counters and end flags are never reset, and createTask always returns a new
     * instance, which is what every caller here uses for each sync.
     */
    public static class SyncFavTask {

        private static final String TAG = "SyncFavTask";
        private int type = 0;
        private Handler notifyHandle;
        /**
         * Failures counted across all pages of this task, not per page; reaching 5 stops retrying.
         */
        private int countErrorLocalServerTrack = 0;
        private int countErrorLocalServerAlbum = 0;
        /**
         * The album's update time from the server; stored as the album's local update time once
         * its last track page is in.
         */
        private long serverUpdateTime;
        /**
         * Set when a page comes back shorter than the page size or empty; this ends paging.
         */
        private boolean isEndAlbum = false;
        private boolean isEndTrack = false;
        private ListenList listenList;
        /**
         * Built asynchronously in the constructor and null until then; syncAblumList and
         * syncTracksList poll for it.
         */
        private Handler mHandler;
        private String handleAlbumId;

        private SyncFavTask(int type){
            this.type = type;
            this.listenList = new ListenList();
            listenList.status = ListenStatus.create(type);
            // Built inside runAsync, so the Handler binds to the Looper of the thread that runs
            // this Runnable, and every sync step then runs on that thread one message at a time.
            AppFacade.getPrefs().runAsync(new Runnable() {
                @Override
                public void run() {
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case ListenManager.MSG_REFREST_LOCAL_ALBUM_DATA:
                                    Logger.debug(TAG, "====>has refresh alubm list ok ...... page:" + listenList.status.curAlbumPage + ";type:" + type);
                                    // The page is processed before moveAlbum advances the cursor,
                                    // because handleAlbumList reads the page just fetched.
                                    handleAlbumList(listenList.status.curAlbumPage);
                                    // Steps to the next page at position 0, e.g. page 1 becomes
                                    // page 2. The page is then never 0, so paging stops only once
                                    // handleAlbumList has set isEndAlbum.
                                    listenList.status.moveAlbum(0,1,true);
                                    if(listenList.status.curAlbumPage !=0 && !isEndAlbum){
                                        ListenManager.getInstance().refreshAlbumList(type,listenList.status,mHandler);
                                    }else{
                                        Logger.debug(TAG, "====>this album list has sync done ...");
                                        // notifyHandle is optional; without one the sync still
                                        // runs but no completion is reported.
                                        if(notifyHandle!=null) {
                                            notifyHandle.sendEmptyMessage(ListenManager.MSG_SYNC_ALBUMLIST_OK);
                                        }
                                    }
                                    break;
                                case ListenManager.MSG_REFREST_LOCAL_TRACKS_DATA:
                                    // Captured before handleTracksList and moveTrack, so the
                                    // update-time write and the same-album check use the album
                                    // just fetched.
                                    handleAlbumId = listenList.status.curAlbumId;
                                    String handleAlbumName = listenList.curAlbumName;
                                    Logger.debug(TAG, "has refresh tracks list ok ...... albumId:" + handleAlbumId + ";page:" + listenList.status.curTrackPage + ";type:" + type);
                                    handleTracksList(listenList.status, serverUpdateTime);
                                    // Moves to the next track page at position 0; the return code
                                    // is not needed here.
                                    listenList.status.moveTrack(0, 1, true);
                                    Logger.debug(TAG, "after refresh ..." + "handleAlbumName: " + handleAlbumName + "; ... curAlbumId:" + listenList.status.curAlbumId + "... page:" + listenList.status.curTrackPage);
                                    // Paging continues only while the same album is being synced
                                    // and the last page was full.
                                    if(listenList.status.curTrackPage !=0 && handleAlbumId.equals(listenList.status.curAlbumId)&& !isEndTrack){
                                        ListenManager.getInstance().refreshTracksList(type,listenList.status,mHandler);
                                    }else {
                                        // Writing the update time marks the album as synced; only
                                        // a positive server time is stored.
                                        if (serverUpdateTime > 0) {
                                            ListenManager.getInstance().setListenFavTrackUpdateTime(type, handleAlbumId, serverUpdateTime);
                                            Logger.debug(TAG, "====>this album tracks has been sync ..." + "albumId:" + handleAlbumId + " ; name：" + handleAlbumName + " ... serverUpdateTime:" + serverUpdateTime);
                                        } else {
                                            Logger.debug(TAG, "serverUpdateTime: " + serverUpdateTime + ";name:" + handleAlbumName);
                                        }
                                        Logger.debug(TAG, "this tracks has sync done ..." + handleAlbumId);
                                        if(notifyHandle!=null) {
                                            notifyHandle.sendEmptyMessage(ListenManager.MSG_SYNC_TRACKS_LIST_OK);
                                        }
                                    }
                                break;
                                case ListenManager.MSG_REFREST_LOCAL_ALBUM_DATA_FAIL:
                                    Logger.debug(TAG, "has refresh album list fail ...... page:" + listenList.status.curAlbumPage + ";type:" + type + " ... ... countErrorLocalServerAlbum:"+countErrorLocalServerAlbum);
                                    // The first request plus four retries: the fifth failure
                                    // brings the count to 5 and stops, after which no
                                    // MSG_SYNC_ALBUMLIST_OK is ever sent.
                                    countErrorLocalServerAlbum++;
                                    if(countErrorLocalServerAlbum<5){
                                        ListenManager.getInstance().refreshAlbumList(type,listenList.status,mHandler);
                                    }else{
                                        Logger.error(TAG,"sync album list is more ... no try ... ");
                                    }
                                    break;
                                case ListenManager.MSG_REFREST_LOCAL_TRACKS_DATA_FAIL:
                                    Logger.debug(TAG, "has refresh tracks list fail ...... albumId:" + listenList.status.curAlbumId+ "page:" + listenList.status.curTrackPage + ";type:" + type+ " ... ... countErrorLocalServerAlbum:"+countErrorLocalServerAlbum);
                                    // The same five-failure cap applies to track pages; once it
                                    // gives up, no MSG_SYNC_TRACKS_LIST_OK is sent.
                                    countErrorLocalServerTrack++;
                                    if(countErrorLocalServerTrack<5){
                                       ListenManager.getInstance().refreshTracksList(type,listenList.status,mHandler);
                                    }else{
                                        Logger.error(TAG,"sync tracks list is more ... no try ... ");
                                    }
                            }
                            super.handleMessage(msg);
                        }
                    };
                }
            });
        }

        public static SyncFavTask createTask(int type){
            return new SyncFavTask(type);
        }

        /**
         * Reads back the page just fetched with the page size fixed at 20 and schedules a separate
         * track sync for each album whose server updatetime differs from the stored one; type 1
         * albums are skipped.
         */
        private void handleAlbumList(int page){
            try {
                FavAlbumList favList = ListenManager.getInstance().getListenFavListByTypeId(type, page, 20);
                if (favList != null && favList.albums != null && favList.albums.size() > 0) {
                    Logger.debug(TAG, "this albumlist's content will been handle ... type" + ":" + type+";page:"+page);
                    for (final FavAlbumList.Recommend recommend : favList.albums) {
                        if(recommend.type == 1){
                            Logger.debug(TAG, "====>this album no need sync ... ... xmly "+"albumId:" + recommend.albumid + ";name:"+recommend.name+".....no update...");
                            continue;
                        }
                        final long updatetime = recommend.updatetime;
                        long localUpdatetime = ListenManager.getInstance().getListenFavTrackUpdateTime(type,recommend.albumid);
                        if (updatetime != localUpdatetime) {
                            Logger.debug(TAG, "====>this album will sync ... ... albumId:" + recommend.albumid + ";name:" + recommend.name +".....local update:" + localUpdatetime + ";server update:" + updatetime);
                            // Each album gets its own task on the async runner, so albums sync
                            // independently while all report to the same notifyHandle.
                            AppFacade.getPrefs().runAsyncDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SyncFavTask.createTask(type).setNotify(notifyHandle).syncTracksList(recommend.albumid, listenList.status.curAlbumPage * listenList.status.albumSize + listenList.status.curAlbumPos, updatetime);
                                }
                            }, 0);

                        } else {
                            Logger.debug(TAG, "====>this album not need sync ... ... albumId："+ recommend.albumid+";name:"+recommend.name + "；update:" + updatetime);
                        }
                    }

                    // A short page is the last one: 5 albums on page 2 saves a total of 5 + 2*20 =
                    // 45.
                    if(favList.albums.size()<20){
                        ListenManager.getInstance().saveListenAlbumListSizeByType(type, favList.albums.size() + page * 20);
                        isEndAlbum = true;
                    }
                } else {
                    // A missing or empty page also ends the list; an empty page 2 after two full
                    // pages saves 2*20 = 40.
                    isEndAlbum = true;
                    Logger.debug(TAG, "this albumlist is no content ... type" + ":" + type+";page:"+page);
                    ListenManager.getInstance().saveListenAlbumListSizeByType(type, page * 20);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Decides whether more pages follow: a page whose size differs from trackSize ends the
         * album, while a full page lets the handler request the next one.
         */
        private void handleTracksList(ListenStatus status,long updatetime) {
            try {

                FavTrackList favTracksList = ListenManager.getInstance().getListenFavSongListByAlbumId(status.curAlbumId, type, status.curTrackPage, status.trackSize);
                if (favTracksList != null && favTracksList.storys != null && favTracksList.storys.size() != status.trackSize) {
                    isEndTrack = true;
                    // An empty page is saved again with the server update time stamped on it,
                    // which ListenList.refresh compares with the album's updatetime.
                    if(favTracksList.storys.size() == 0){
                        favTracksList.updatetime = updatetime;
                        ListenManager.getInstance().saveListenFavSongListByAlbumId(favTracksList,status.curAlbumId, type, status.curTrackPage, status.trackSize);
                    }
                }else if (favTracksList != null && favTracksList.storys != null && favTracksList.storys.size() == status.trackSize) {
                    Logger.debug(TAG, "will sync next page : " + status.curTrackPage +";album:"+status.curAlbumId);
                }else{
                    // A missing page does not set isEndTrack, so the handler still advances
                    // curTrackPage and requests the next page.
                    Logger.error(TAG, "handleTracksList ...err...favTracksList is error :" + favTracksList);
                    Logger.error(TAG, "handleTracksList ...err... status : " + status);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public SyncFavTask setNotify(Handler nofityHandle){
            this.notifyHandle = nofityHandle;
            return this;
        }

        /**
         * Retries every 500 ms until the constructor's handler exists, then resets the album
         * cursor to page 0 and requests the first page.
         */
        public void syncAblumList(){
            if(mHandler == null){
                Logger.error(TAG,"mHandle is null ... will wait a mount to run syncAblumList ...");
                AppFacade.getPrefs().runAsyncDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncAblumList();
                    }
                },500);
            }else {
                listenList.status.clearAlbum();
                Logger.debug(TAG, " ===>=====> begin refresh albumlist ...  type:" + type);
                ListenManager.getInstance().refreshAlbumList(type,listenList.status,mHandler);
            }
        }

        /**
         * albumpos is the album's index in the whole list, so with 20 per page, 45 gives
         * curAlbumPage 2 and curAlbumPos 5. Track paging restarts at page 0, and a non-positive
         * serverTime keeps the previously held value.
         */
        public void syncTracksList(final String albumId, final int albumpos, final long serverTime){
           if(mHandler == null){
               AppFacade.getPrefs().runAsyncDelayed(new Runnable() {
                   @Override
                   public void run() {
                       syncTracksList(albumId,albumpos,serverTime);
                   }
               },500);
           }else{
               listenList.status.curAlbumId = albumId;
               listenList.status.albumSize = 20;
               listenList.status.curAlbumPage = albumpos / listenList.status.albumSize;
               listenList.status.curAlbumPos = albumpos % listenList.status.albumSize;
               listenList.status.clearTracks();
               if(serverTime > 0){
                   this.serverUpdateTime= serverTime;
               }
               Logger.debug(TAG, " ===>=====> begin refresh tracks list ...   type:"+type + ";albumId:"+albumId+";serverTime:"+this.serverUpdateTime);
               ListenManager.getInstance().refreshTracksList(type,listenList.status,mHandler);

           }
        }
    }


    /**
     * Cursor for one category, holding the album page and position within the cached album pages,
     * the track page and position within the current album's cached track pages, and what is
     * playing; saveListenStatus stores it as JSON.
     */
    public static class ListenStatus implements Serializable {
        public String curAlbumId;
        public String curAlbumName;
        public int curAlbumPos;
        public int curAlbumPage;
        public String curTrackId;
        public String curTrackName;
        public String curTrackUrl;
        public int curTrackPos;
        public int curTrackPage;
        public int curTrackIndex;
        public int curAlbumType;
        public int curTrackSum;
        /**
         * Page sizes used in every cache key and division; clearAlbum and clearTracks reset them
         * to 20.
         */
        public int albumSize = 20;
        public int trackSize = 20;
        public int typeId;
        public String playingAlbumId;
        public String playingTrackId;
        public int playingAlbumType;

        public static ListenStatus create(int typeid) {
            ListenStatus baseStatus = new ListenStatus();
            baseStatus.clearAlbum();
            baseStatus.clearTracks();
            baseStatus.clearPlayingStatus();
            baseStatus.typeId = typeid;
            return baseStatus;
        }

        /**
         * Points the track cursor at the album's last track: curTrackSum 45 gives page 44/20 = 2
         * and position 44%20 = 4. getTrackBean checks sum > 0 first, since a sum of 0 would give
         * position -1.
         */
        private void setLastPosInAlbum() {
            Logger.debug(TAG, "setLastPosInAlbum ... curTrackSum:" + curTrackSum);
            curTrackPage = (curTrackSum - 1) / trackSize;
            curTrackPos = (curTrackSum - 1) % trackSize;
            Logger.debug(TAG, "setLastPosInAlbum over..." + "curTrackPos:" + curTrackPos + ";curTrackPage:" + curTrackPage);
        }

        /**
         * Same for the album cursor using the saved album count: 45 gives page 2, position 4. With
         * no saved count (-1) the cursor is left unchanged.
         */
        private void setLastPosInAlbumList() {
            int AlbumListSum = ListenManager.getInstance().getListenAlbumListSizeByType(typeId);
            if(AlbumListSum<0){
                Logger.error(TAG, "type:"+typeId+"... 's size is error...");
            }else {
                Logger.debug(TAG, "setLastPosInAlbumList ... albumListSum:" + AlbumListSum);

                curAlbumPage = (AlbumListSum - 1) / albumSize;
                curAlbumPos = (AlbumListSum - 1) % albumSize;
            }
        }

        /**
         * Resets the album cursor to page 0, position 0; curAlbumName and the track fields keep
         * their values.
         */
        public void clearAlbum() {
            curAlbumPage = 0;
            curAlbumPos = 0;
            curAlbumType = 0;
            albumSize = 20;
            curAlbumId = "";
        }

        /**
         * Resets the track cursor and curTrackId; curTrackUrl, curTrackName and curTrackSum keep
         * their values.
         */
        public void clearTracks() {
            this.curTrackPage = 0;
            this.curTrackPos = 0;
            this.curTrackIndex = 0;
            this.trackSize = 20;
            this.curTrackId = "";
        }

        /**
         * Moves by posMove positions, then by nextAlbumPage pages; isStop forces position 0. A
         * negative position wraps back a page, so page 1 pos 0 moved by -1 becomes page 0 pos 19.
         * Moving before page 0 jumps to the last album via the saved count. Overflow carries
         * forward, so page 0 pos 19 moved by +1 becomes page 1 pos 0.
         */
        public void moveAlbum(int posMove,int nextAlbumPage,boolean isStop) {
            curAlbumPos += posMove;
            while (curAlbumPos < 0) {
                curAlbumPos += albumSize;
                // On the first wrap the requested page step is applied minus one; each later wrap
                // steps back one page.
                curAlbumPage += (nextAlbumPage - 1);
                nextAlbumPage = 0;
                if(curAlbumPage<0){
                    setLastPosInAlbumList();
                    return;
                }
            }
            curAlbumPage += curAlbumPos / albumSize + nextAlbumPage;
            curAlbumPos = curAlbumPos % albumSize;
            if (curAlbumPos <= 0 || curAlbumPos >= albumSize || isStop) {
                curAlbumPos = 0;
            }
            if(curAlbumPage<0){
                curAlbumPage = 0;
            }
        }

        /**
         * Track counterpart of moveAlbum with a return code: -3 with position -1 before the first
         * page, -1 when the position ends at 0 or isStop is set, -4 with position -1 for a
         * negative page, otherwise 1. Since -1 also covers a normal first slot, callers here test
         * curTrackPos < 0 instead of the code.
         */
        public int moveTrack(int posMove,int nextTrackPage,boolean isStop) {
            curTrackPos += posMove;
            Logger.debug(TAG, "moveTrack \'s status:" + this);
            while (curTrackPos < 0) {
                curTrackPos += trackSize;
                curTrackPage += (nextTrackPage - 1);
                nextTrackPage = 0;
                // There is no wrap to the previous album here; position -1 tells getTrackBean to
                // step back an album.
                if(curTrackPage<0){
                    curTrackPos = -1;
                    return -3;
                }
            }
             curTrackPage += (curTrackPos / trackSize) + nextTrackPage;
            curTrackPos = curTrackPos % trackSize;
            if (curTrackPos <= 0 || curTrackPos >=trackSize || isStop) {
                curTrackPos = 0;
                return -1;
            }else if(curTrackPage<0){
                curTrackPos = -1;
                return -4;
            }
            return 1;
        }

        public void clearPlayingInfo() {
            this.playingAlbumId = "";
            this.playingTrackId = "";
        }

        /**
         * Also resets playingAlbumType to 1, which clearPlayingInfo leaves unchanged.
         */
        public void clearPlayingStatus() {
            this.playingAlbumId = "";
            this.playingTrackId = "";
            this.playingAlbumType = 1;
        }


        @Override
        public String toString() {
            return "ListenStatus{" +
                    "curAlbumId='" + curAlbumId + '\'' +
                    ", curAlbumPos=" + curAlbumPos +
                    ", curAlbumPage=" + curAlbumPage +
                    ", curTrackId='" + curTrackId + '\'' +
                    ", curTrackPos=" + curTrackPos +
                    ", curTrackPage=" + curTrackPage +
                    ", curTrackIndex=" + curTrackIndex +
                    ", curAlbumType=" + curAlbumType +
                    ", curTrackSum=" + curTrackSum +
                    ", albumSize=" + albumSize +
                    ", trackSize=" + trackSize +
                    ", typeId=" + typeId +
                    ", curTrackUrl='" + curTrackUrl + '\'' +
                    ", playingAlbumId='" + playingAlbumId + '\'' +
                    ", playingTrackId='" + playingTrackId + '\'' +
                    ", curTrackName='" + curTrackName + '\'' +
                    ", curAlbumName='" + curAlbumName + '\'' +
                    ", playingAlbumType=" + playingAlbumType +
                    '}';
        }
    }

    /**
     * Player-side view of one category, made of the status cursor plus the album page and track
     * page loaded from the cache. Every navigation method goes through refresh, which moves the
     * cursor and copies the resolved album and track into status.
     */
    public static class ListenList implements Serializable {

        public FavTrackList favTrackList;
        public String curAlbumId;
        public String curAlbumName;
        public ListenStatus status;
        public FavAlbumList favList;


        /*************************local method *****************************/

        public boolean isEmptyAlbumList(){
            // Reloads the current album first; this is true only when an album page loaded with no
            // albums, so a missing page counts as not empty.
            refresh(0,0);
            if(favList != null && favList.albums!= null && favList.albums.size() ==0){
                return true;
            }else{
                return false;
            }
        }

        public boolean isNeedGetTrackFromServer() {
            // True only for type 0 albums that still lack a track id or play URL after the reload.
            refresh(0,0);
            if(TextUtils.isEmpty(status.curTrackId) || TextUtils.isEmpty(status.curTrackUrl)){
                if(status.curAlbumType == 0){
                    return true;
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }

        public boolean lastAlbum() {
            return refresh(-1, 0);
        }

        public boolean nextAlbum() {
            // Resetting the track cursor after the move makes the new album start from its first
            // track on the next refresh.
            boolean refresh = refresh(1,0);
            status.clearTracks();
            return refresh;
        }

        public boolean lastTrack() {
            return refresh(0, -1);
        }

        public boolean nextTrack() {
            return refresh(0, 1);
        }

        // changes the album pos or track pos to change the album's content
        public boolean refresh(int albumPosMove, int trackPosMove) {
            // Kept to detect an album change, which drops the loaded track page.
            String backupCurAlbumId = "";

            if(status != null ){
                backupCurAlbumId = status.curAlbumId;
            }

            // Moves the album cursor and returns the album under it, wrapping to the first album
            // at the end of the list; null means no album could be loaded.
            FavAlbumList.Recommend recommend = getRecommend(albumPosMove);

            if (recommend == null) {
                Logger.debug(TAG, "recommend is null ...");
                return false;
            }else {
                status.curAlbumId = curAlbumId = recommend.albumid;
                status.curAlbumName = curAlbumName = recommend.name;
                long updatetime = recommend.updatetime;
                status.curTrackSum = recommend.sum;
                status.curAlbumType = recommend.type;

                // Albums with a non-zero type skip the track-cache checks: while the track cursor
                // stays non-negative, the move is accepted without reading tracks.
                if(status.curAlbumType != 0){
                    status.moveTrack(trackPosMove, 0, false);
                    if( status.curTrackPos>= 0){
                        return true;
                    }else{
                        favTrackList = null;
                    }
                }

                if(status.curAlbumId == null || !status.curAlbumId.equals(backupCurAlbumId)){
                    Logger.error(TAG, "curAlbumId:" + status.curAlbumId +";oldAlbumId:"+backupCurAlbumId);
                    favTrackList = null;
                }

                // Only type 0 albums are checked. A stored update time that differs from the
                // album's means its sync did not finish, so the current track page is accepted
                // only if it carries the album's update time itself.
                long localUpdateTime = ListenManager.getInstance().getListenFavTrackUpdateTime(status.typeId,status.curAlbumId);
                if (localUpdateTime != updatetime && status.curAlbumType == 0 ) {
                    favTrackList = null;
                    Logger.error(TAG, "album :" + recommend.albumid + "; name: " + recommend.name +"'s updatetime is old ... local:" + localUpdateTime + ";need:" + updatetime);
                    // The reread page goes into a local variable, so the field stays null and
                    // getTrackBean loads the page again.
                    FavTrackList favTrackList = getListenFavTrackList();///重新读取 数据。
                    if (favTrackList != null && favTrackList.updatetime > 0 && favTrackList.updatetime == updatetime) {
                        //do nothing ..
                    } else {
                        Logger.error(TAG, "localUpdateTime is not right ......   favTrackList's update :" + (favTrackList == null ? "no time ... " : favTrackList.updatetime));
                        return false;
                    }
                }

                // Moves the track cursor and resolves the track, possibly stepping to the previous
                // or next album.
                TrackBean track = getTrackBean(trackPosMove);
                if (track != null) {
                    status.curTrackId = track.getId();
                    status.curTrackIndex = track.getOrdernum();
                    status.curTrackUrl = track.getPlayUrl();
                    status.curTrackName = track.getName();
                } else {
                    Logger.debug(TAG, "refresh ... getTrackBean is null ..." + favTrackList);

                    // Finding no track still returns true, and the previous track fields stay in
                    // status.
                    favTrackList = null;
                }
                Logger.debug(TAG, " status   -->> " +status.curTrackIndex);
                return true;
            }

        }

        /**
         * Reloads both pages for the current cursor and checks that the entries at curAlbumPos and
         * curTrackPos still carry curAlbumId and curTrackId, so a stored status that no longer
         * fits the cache is caught. Type 1 albums always match; any missing page or out-of-range
         * position fails.
         */
        public boolean checkPosAndFavListMatch() {
            boolean isPosMatchFavLists = true;
            favTrackList = ListenManager.getInstance().getListenFavSongListByAlbumId( status.curAlbumId ,status.typeId,status.curTrackPage, status.trackSize);
            favList = ListenManager.getInstance().getListenFavListByTypeId(status.typeId, status.curAlbumPage, status.albumSize);
            if(status.curAlbumType == 1){
                isPosMatchFavLists = true;
            }else if (favList != null && favTrackList != null && favList.albums != null  && favTrackList.storys != null
                    && status.curTrackPos < favTrackList.storys.size() && status.curAlbumPos < favList.albums.size() ) {
                TrackBean oldTrack = favTrackList.storys.get(status.curTrackPos);
                FavAlbumList.Recommend oldAlbum = favList.albums.get(status.curAlbumPos);
                if (oldAlbum != null && oldTrack != null) {
                    if (oldAlbum.albumid == null || oldTrack.getId() == null ||
                            !oldAlbum.albumid.equals(status.curAlbumId) || !oldTrack.getId().equals(status.curTrackId)) {
                        isPosMatchFavLists = false;
                        Logger.error(TAG, "check pos fail ... status:" + status + ";oldAlbum:" + oldAlbum + ";oldTrack:" + oldTrack);
                    }
                } else {
                    Logger.error(TAG, "check pos fail ... oldAlbum:" + oldAlbum + ";oldTrack:" + oldTrack);
                    isPosMatchFavLists = false;
                }
            }else{
                Logger.error(TAG, "check pos fail ... status:" + status + ";favList:" + favList + ";favTrackList:" + favTrackList);
                isPosMatchFavLists = false;
            }
            return isPosMatchFavLists;
        }

        private FavTrackList getListenFavTrackList() {
            return ListenManager.getInstance().getListenFavSongListByAlbumId(status.curAlbumId ,status.typeId, status.curTrackPage, status.trackSize);
        }

        /**
         * Moves the track cursor by posMove and returns the track under it. Before the first track
         * it switches to the previous album's last track, and past the end of a page, or on an
         * empty page, it switches to the next album's first track; otherwise it returns null.
         */
        private TrackBean getTrackBean(int posMove) {
            TrackBean track = null;
            if (status == null) {
                Logger.error(TAG, "getTrackBean status is null ...");
            } else {

                int result = status.moveTrack(posMove,0,false);
                Logger.debug(TAG, "moveTrack \'r :" + result +" ... status:"+status);
                if(status.curTrackPos < 0){
                        Logger.error(TAG, "getTrackBean ... now is before head ... will change last album ... " + "now storys："+favTrackList);
                        status.clearPlayingInfo();
                        FavAlbumList.Recommend recommend = getRecommend(-1);
                        // An album with no tracks has no last position, so the move back stops
                        // here.
                        if(recommend == null || recommend.sum <=0){
                            Logger.error(TAG, "change last album ... get album error ... local album is :" + recommend);
                            return null;
                        }
                        status.curAlbumId = curAlbumId = recommend.albumid;
                        status.curAlbumName = curAlbumName = recommend.name;
                        status.curAlbumType = recommend.type;
                        status.curTrackSum = recommend.sum;
                        status.setLastPosInAlbum();
                }
                favTrackList = ListenManager.getInstance().getListenFavSongListByAlbumId(status.curAlbumId  ,status.typeId, status.curTrackPage, status.trackSize);

                if (favTrackList == null || favTrackList.storys == null) {
                    Logger.error(TAG, "getTrackBean favList is null ...");
                    favTrackList = null;
                } else {
                    // A short last page leaves positions past its size: 45 tracks put 5 on page 2,
                    // so position 5 there is the end of the album.
                    if((favTrackList.storys.size() == 0 || status.curTrackPos >= favTrackList.storys.size())){
                        Logger.error(TAG, "getTrackBean ... now is end ... will change next album ... " + "now storys："+favTrackList.storys);
                        status.clearPlayingInfo();
                        FavAlbumList.Recommend next = getRecommend(1);
                        // The track cursor restarts at page 0, position 0 for the next album.
                        status.clearTracks();
                        if (next != null) {
                            status.curAlbumId = curAlbumId = next.albumid;
                            status.curAlbumName = curAlbumName = next.name;
                            status.curAlbumType = next.type;
                            status.curTrackSum = next.sum;
                        }
                        favTrackList = ListenManager.getInstance().getListenFavSongListByAlbumId(status.curAlbumId  ,status.typeId, status.curTrackPage, status.trackSize);
                    }

                    if(favTrackList == null || favTrackList.storys == null){
                        Logger.error(TAG, "getTrackBean 2st ... storys is null , too ...");
                    }else if(status.curTrackPos >= favTrackList.storys.size()){
                        Logger.error(TAG, "curTrackPos:" + status.curTrackPos + ";size:" + favTrackList.storys.size() + ";status:" + status);
                        // Still out of range on the new page, so the track cursor is reset and
                        // null is returned.
                        status.clearTracks();
                        track = null;

                    }else{
                        track = favTrackList.storys.get(status.curTrackPos);
                    }
                }
            }
            return track;
        }

        /**
         * Moves the album cursor and returns the album under it, reloading the page only when the
         * page number changed or none is loaded. Running off the end resets the cursor to page 0
         * and reloads, so the list wraps: with 45 albums, +1 from page 2 pos 4 hits pos 5 of a
         * 5-album page and returns the first album.
         */
        private FavAlbumList.Recommend getRecommend(int posMove) {
            FavAlbumList.Recommend recommend;
            if (status == null) {
                Logger.error(TAG, "getRecommend status is null ...");
                return null;
            } else {
                int oldAlbumIndex = status.curAlbumPage;
                status.moveAlbum(posMove, 0,false);
                if(oldAlbumIndex != status.curAlbumPage|| favList == null){
                    Logger.error(TAG, "favList is null or pos change ... will reload ... favList is null?" + (favList == null)+" ... status:"+status);
                    favList = ListenManager.getInstance().getListenFavListByTypeId(status.typeId, status.curAlbumPage, status.albumSize);
                }

                if (favList == null || favList.albums == null) {
                    Logger.error(TAG, "getRecommend favList is null ..." + "favList:" + favList);
                    return null;
                }

                if(favList.albums.size() == 0 || status.curAlbumPos>= favList.albums.size()){
                    Logger.error(TAG, "getRecommend ... now is end ... replay list  ... status:" + status);
                    status.clearPlayingInfo();
                    status.clearAlbum();
                    status.clearTracks();
                    favList = ListenManager.getInstance().getListenFavListByTypeId(status.typeId, status.curAlbumPage, status.albumSize);
                }

                if (favList == null || favList.albums == null) {
                    Logger.error(TAG, "getRecommend favList albums is null , too ...");
                    recommend = null;
                }else {
                    // Even the reloaded page is too short, so the cursor is cleared and no album
                    // is returned.
                    if (status.curAlbumPos >= favList.albums.size()) {
                        Logger.error(TAG, "will clear ... curAlbumPos:" + status.curAlbumPos + ";size:" + favList.albums.size() + ";status:" + status);
                        status.clearAlbum();
                        status.clearTracks();
                        recommend = null;
                    } else {
                        Logger.debug(TAG, "curAlbumPos:" + status.curAlbumPos + ";size:" + favList.albums.size() + ";status:" + status);
                        recommend = favList.albums.get(status.curAlbumPos);
                    }
                }

            }
            return recommend;
        }

        /**
         * Drops the loaded pages and album id and name so the next refresh reloads them, while the
         * status cursor is kept.
         */
        public void clearDataWithoutStatus() {
            favList = null;
            favTrackList = null;
            curAlbumId = null;
            curAlbumName = null;
        }

        @Override
        public String toString() {
            return "ListenList{" +
                    "favTrackList=" + favTrackList +
                    ", curAlbumId='" + curAlbumId + '\'' +
                    ", curAlbumName='" + curAlbumName + '\'' +
                    ", status=" + status +
                    ", favList=" + favList +
                    '}';
        }
    }
}
