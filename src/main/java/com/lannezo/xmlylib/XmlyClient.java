/*
 * Gives the app one shared entry point to the audio-content API by forwarding every XmlyApi call
 * to an XmlyServiceImpl. Calls return nothing; results arrive later through the ResultCallback
 * passed to setCallback, and a result that arrives while no callback is set is dropped.
 */
package com.lannezo.xmlylib;

import android.content.Context;

import com.lannezo.xmlylib.api.ResultCallback;
import com.lannezo.xmlylib.api.XmlyApi;
import com.lannezo.xmlylib.impl.XmlyServiceImpl;

import java.util.Map;

public class XmlyClient implements XmlyApi {

    /**
     * Set once in the private constructor; every interface method forwards to it unchanged.
     */
    XmlyApi delegate;

    private XmlyClient(XmlyServiceImpl impl) {
        delegate = impl;
    }

    private static XmlyClient instance;

    /**
     * Lazily creates the instance on the first call and returns that same object afterwards.
     */
    public static XmlyClient getInstance() {
        if (instance == null) {
            instance = new XmlyClient(new XmlyServiceImpl());
        }
        return instance;
    }


    @Override
    public void init(Context context, String key) {
        // Passes the context and app key on to the SDK through XmlyServiceImpl.init.
        delegate.init(context, key);
    }

    @Override
    public void setCallback(ResultCallback xmlyCallback) {
        delegate.setCallback(xmlyCallback);
    }

    /** CommonRequest.getSearchedAlbums: answers a MyAlbumList. */
    @Override
    public void searchAlbums(String keyword, String categoryId, int pageNo, int pageSize) {
        delegate.searchAlbums(keyword, categoryId, pageNo, pageSize);
    }

    /** CommonRequest.getTracks: answers a MyTrackList. */
    @Override
    public void getTrackList(Map<String, String> map) {
        delegate.getTrackList(map);
    }

    /** CommonRequest.getSearchedTracks: answers a MyAlbumList with one track per album entry. */
    @Override
    public void searchTracks(String keyword, String categoryId, int pageNo, int pageSize) {
        delegate.searchTracks(keyword, categoryId, pageNo, pageSize);
    }

    /** CommonRequest.getAlbumList: answers a MyAlbumList. */
    @Override
    public void getAlbumList(Map<String, String> map) {
        delegate.getAlbumList(map);
    }

    /** CommonRequest.getCategories: answers a CategotyList. */
    @Override
    public void getCategoryList(Map<String, String> map) {
        delegate.getCategoryList(map);
    }

    /** CommonRequest.getTags: answers a List of tag names. */
    @Override
    public void getTagList(Map<String, String> map) {
        delegate.getTagList(map);
    }

}
