package com.lannezo.xmlylib;

import android.content.Context;

import com.lannezo.xmlylib.api.ResultCallback;
import com.lannezo.xmlylib.api.XmlyApi;
import com.lannezo.xmlylib.impl.XmlyServiceImpl;

import java.util.Map;

/**
 * Singleton facade, where every call goes straight to the one XmlyServiceImpl chosen at
 * construction.
 */
public class XmlyClient implements XmlyApi {

    XmlyApi delegate;

    private XmlyClient(XmlyServiceImpl impl) {
        delegate = impl;
    }

    private static XmlyClient instance;

    /**
     * Created on the first call and reused afterwards. The delegate never changes.
     */
    public static XmlyClient getInstance() {
        if (instance == null) {
            instance = new XmlyClient(new XmlyServiceImpl());
        }
        return instance;
    }


    @Override
    public void init(Context context, String key) {
        delegate.init(context, key);
    }

    @Override
    public void setCallback(ResultCallback xmlyCallback) {
        // Replaces any earlier callback. Pending responses go to whichever callback is set when
        // they arrive.
        delegate.setCallback(xmlyCallback);
    }

    @Override
    public void requestAlbums(String albumName, String categoryId, int pageNo, int pageSize) {
        delegate.requestAlbums(albumName, categoryId, pageNo, pageSize);
    }

    @Override
    public void requestCategories(Map<String, String> map) {
        delegate.requestCategories(map);
    }

    @Override
    public void requestTracks(String trackName, String albumId, int pageNo, int pageSize) {
        delegate.requestTracks(trackName, albumId, pageNo, pageSize);
    }

    @Override
    public void requestTags(Map<String, String> map) {
        delegate.requestTags(map);
    }

    @Override
    public void requestAlbumList(Map<String, String> map) {
        delegate.requestAlbumList(map);
    }

    @Override
    public void requestSearch(Map<String, String> map) {
        delegate.requestSearch(map);
    }

    // Caller-facing names, each mapped by the SDK call the XmlyApi method makes (XmlyApi's own
    // names are crossed).

    /** CommonRequest.getCategories: answers a CategotyList. */
    public void getCategoryList(Map<String, String> map) {
        delegate.requestAlbumList(map);
    }

    /** CommonRequest.getTags: answers a List of tag names. */
    public void getTagList(Map<String, String> map) {
        delegate.requestSearch(map);
    }

    /** CommonRequest.getAlbumList: answers a MyAlbumList. */
    public void getAlbumList(Map<String, String> map) {
        delegate.requestTags(map);
    }

    /** CommonRequest.getTracks: answers a MyTrackList. */
    public void getTrackList(Map<String, String> map) {
        delegate.requestCategories(map);
    }

    /** CommonRequest.getSearchedAlbums: answers a MyAlbumList. */
    public void searchAlbums(String keyword, String categoryId, int pageNo, int pageSize) {
        delegate.requestAlbums(keyword, categoryId, pageNo, pageSize);
    }

    /** CommonRequest.getSearchedTracks: answers a MyAlbumList with one track per album entry. */
    public void searchTracks(String keyword, String categoryId, int pageNo, int pageSize) {
        delegate.requestTracks(keyword, categoryId, pageNo, pageSize);
    }

}
