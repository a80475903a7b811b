/*
 * Wraps the audio SDK's static CommonRequest calls behind XmlyApi. Each method sends a parameter
 * map and, when the SDK answers, converts the SDK model with BeanConverter into the library's own
 * beans. Success goes to callback.getOK and failure to callback.getFail with the SDK's code and
 * message. The single callback field is read only when each response arrives, so every request
 * shares it and the results of overlapping requests all reach the same callback.
 */
package com.lannezo.xmlylib.impl;

import android.content.Context;

import com.lannezo.common.log.Logger;
import com.lannezo.xmlylib.api.ResultCallback;
import com.lannezo.xmlylib.api.XmlyApi;
import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.lannezo.xmlylib.converter.BeanConverter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlyServiceImpl implements XmlyApi {


    private CommonRequest request;
    /**
     * Null until setCallback; with no callback, responses are discarded after any logging.
     */
    private ResultCallback callback;

    public XmlyServiceImpl() {
    }

    @Override
    public void init(Context context, String key) {
        // Keeps the SDK singleton and initializes it with the context and app key; the request
        // methods below call CommonRequest statically.
        request = CommonRequest.getInstanse();
        request.init(context, key);

    }

    @Override
    public void setCallback(ResultCallback xmlyCallback) {
        callback = xmlyCallback;
    }

    @Override
    public void searchAlbums(String albumName, String categoryId, int pageNo, int pageSize) {

        // Builds the search query: pageNo 2 and pageSize 20 give page 2 and count 20 as strings,
        // alongside q and category_id.
        Map<String, String> map = new HashMap<String, String>();

        map.put("q", albumName);
        map.put("category_id", categoryId);
        map.put("count", "" + pageSize);
        map.put("page", "" + pageNo);

        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {


            @Override
            public void onSuccess(SearchAlbumList searchAlbumList) {
                Logger.log("http", "get getSearchAlbums is ok ,is sucess .. " + searchAlbumList);

                if (callback != null) {
                    // Search results are converted with the search-specific BeanConverter method,
                    // not the one used for plain album lists.
                    callback.getOK(BeanConverter.toMyAlbumListFromSearch(searchAlbumList));
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.log("http", "xmly getSearchAlbums error:" + code + ";msg:" + message);
                if (callback != null) {
                    // Errors pass through unchanged, with no conversion.
                    callback.getFail(code, message);
                }
            }
        });

    }

    @Override
    public void getTrackList(Map<String, String> map) {
        // The caller's map goes to the SDK as is; no keys are added or checked here.
        Logger.log("story", "xmly getTracks requset:" + map);
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {


            @Override
            public void onSuccess(TrackList trackList) {
                Logger.log("story", "xmly getTracks:" + trackList);

                if (callback != null) {
                    callback.getOK(BeanConverter.toMyTrackList(trackList));
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.log("story", "xmly getTracks error:" + code + ";msg:" + message);
                if (callback != null) {
                    callback.getFail(code, message);
                }
            }
        });
    }


    @Override
    public void searchTracks(String trackName, String categoryId, int pageNo, int pageSize) {

        // The same four query keys are built exactly as in searchAlbums.
        Map<String, String> map = new HashMap<String, String>();

        map.put("q", trackName);
        map.put("category_id", categoryId);
        map.put("count", "" + pageSize);
        map.put("page", "" + pageNo);

        // The SDK call returns at once; the callback below runs when the answer arrives.
        CommonRequest.getSearchedTracks(map, new IDataCallBack<SearchTrackList>() {


            @Override
            public void onSuccess(SearchTrackList searchTrackList) {
                Logger.log("http", "get getSearchAlbums is ok ,is sucess .. " + searchTrackList);

                // Each found track is wrapped in its own album entry
                MyAlbumList albumList = new MyAlbumList();
                ArrayList<AlbumBean> albumBeans = new ArrayList<>();
                // For example, three found tracks give three AlbumBean entries, each with a tracks
                // list of size one and its other fields left at their defaults.
                List<TrackBean> trackBeans = BeanConverter.toTrackBeans(searchTrackList.getTracks());
                for (TrackBean trackBean : trackBeans) {
                    AlbumBean albumBean = new AlbumBean();
                    albumBean.tracks = new ArrayList<>();
                    albumBean.tracks.add(trackBean);
                    albumBeans.add(albumBean);

                    Logger.log("xmlyf", trackBean + "");
                }
                // The list is set once after the loop, so searchTracks answers with a MyAlbumList
                // just as searchAlbums does.
                albumList.setAlbums(albumBeans);


                if (callback != null) {
                    callback.getOK(albumList);
                }
            }

            @Override
            public void onError(int code, String message) {
                Logger.log("story", "xmly getTracks error:" + code + ";msg:" + message);
                if (callback != null) {
                    callback.getFail(code, message);
                }
            }
        });
    }

    @Override
    public void getAlbumList(Map<String, String> map) {
        // Passes the caller's map straight through; unlike the search and track requests, this one
        // logs nothing on error.
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                Logger.log("albums", albumList.toString());
                if (callback != null) {
                    callback.getOK(BeanConverter.toMyAlbumList(albumList));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.getFail(code, message);
                }
            }
        });
    }

    @Override
    public void getCategoryList(Map<String, String> map) {
        CommonRequest.getCategories(map, new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(CategoryList categoryList) {

                if (callback != null) {
                    // Category results are converted to the library's CategotyList before
                    // delivery; neither path logs.
                    callback.getOK(BeanConverter.toCategotyList(categoryList));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.getFail(code, message);
                }
            }
        });

    }

    @Override
    public void getTagList(Map<String, String> map) {
        CommonRequest.getTags(map, new IDataCallBack<TagList>() {
            @Override
            public void onSuccess(TagList tagList) {
                if (callback != null) {
                    // Only tag names are kept: BeanConverter reduces the SDK TagList to a list of
                    // names before it reaches the callback.
                    callback.getOK(BeanConverter.toTagNames(tagList));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.getFail(code, message);
                }
            }
        });
    }
}
