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
public class XmlyManager implements XmlyApi {

    XmlyApi delegate;

    private XmlyManager(XmlyServiceImpl impl) {
        delegate = impl;
    }

    private static XmlyManager instance;

    /**
     * Created on the first call and reused afterwards. The delegate never changes.
     */
    public static XmlyManager getInstance() {
        if (instance == null) {
            instance = new XmlyManager(new XmlyServiceImpl());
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

}
