package com.ximalaya.ting.android.opensdk.model.album;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class SearchAlbumList {
    private int totalPage;
    private int totalCount;
    private int categoryId;
    private String tagName;
    private List<Album> albums = new ArrayList<Album>();

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getTagName() {
        return tagName;
    }

    public List<Album> getAlbums() {
        return albums;
    }
}
