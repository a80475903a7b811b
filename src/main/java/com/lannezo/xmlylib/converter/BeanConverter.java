/*
 * Static mappers from the SDK's model classes into this library's beans. Both album-list
 * conversions share toAlbumBeans. toMyTrackList builds each track through toTrackBeans and the
 * TrackBean(Track) constructor. Null handling differs by method: toCategotyList and toAlbumBeans
 * return null for null input, while the others dereference their argument and need it non-null.
 */
package com.lannezo.xmlylib.converter;

import com.lannezo.xmlylib.bean.AlbumBean;
import com.lannezo.xmlylib.bean.CategotyBean;
import com.lannezo.xmlylib.bean.CategotyList;
import com.lannezo.xmlylib.bean.MyAlbumList;
import com.lannezo.xmlylib.bean.MyTrackList;
import com.lannezo.xmlylib.bean.TrackBean;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility functions for bean converter
 */
public class BeanConverter {
    /**
     * Returns null if the input is null or its category list is null or empty. Otherwise each
     * Category becomes a CategotyBean whose ID is the numeric ID as a string.
     */
    public static CategotyList toCategotyList(CategoryList list)
    {
        if(list!=null)
        {
            CategotyList ls=new CategotyList();
            List<CategotyBean> ll=new ArrayList<CategotyBean>();
            List<Category> categories = list.getCategories();
            if(categories!=null&&categories.isEmpty()==false)
            {
                for(Category x:categories)
                {
                    CategotyBean c=new CategotyBean();
                    c.setCategoryName(x.getCategoryName());
                    c.setCategoryID(x.getId()+"");
                    ll.add(c);
                }
                ls.setList(ll);
                return ls;
            }
            return null;
        }
        return null;
    }
    /**
     * The input must be non-null. The albums end up null if the SDK list holds none.
     */
    public static MyAlbumList toMyAlbumList(AlbumList list)
    {
        MyAlbumList mList=new MyAlbumList();
        mList.setTotalPage(list.getTotalPage());
        mList.setTotalCount(list.getTotalCount());
        mList.setCategoryId(list.getCategoryId());
        mList.setCurrentPage(list.getCurrentPage());
        mList.setTagName(list.getTagName());
        mList.setAlbums(toAlbumBeans(list.getAlbums()));
        return mList;
    }

    /**
     * Same mapping as toMyAlbumList except that currentPage is not copied, so it keeps its default
     * of 0.
     */
    public static MyAlbumList toMyAlbumListFromSearch(SearchAlbumList list)
    {
        MyAlbumList mList=new MyAlbumList();
        mList.setTotalPage(list.getTotalPage());
        mList.setTotalCount(list.getTotalCount());
        mList.setCategoryId(list.getCategoryId());
        mList.setTagName(list.getTagName());
        mList.setAlbums(toAlbumBeans(list.getAlbums()));
        return mList;
    }

    public static MyTrackList toMyTrackList(TrackList list)
    {
        MyTrackList t = new MyTrackList();
        t.setAlbumTitle(list.getAlbumTitle());
        t.setDesc(list.getAlbumIntro());
        t.setAlbumID(list.getAlbumId());
        // Picks the largest non-null cover: large, then middle, then small. With large null and
        // middle "m.jpg", the icon is "m.jpg".
        t.setIcon(list.getCoverUrlLarge()==null?list.getCoverUrlMiddle()==null?
                list.getCoverUrlSmall():list.getCoverUrlMiddle():list.getCoverUrlLarge());
        // getTracks must not be null, since toTrackBeans iterates it directly.
        t.setTracks(toTrackBeans(list.getTracks()));
        return t;
    }

    /**
     * Returns a raw List of the tag names in source order; getTagList must be non-null.
     */
    public static List toTagNames(TagList list) {
        List<String> x = new ArrayList<String>();
        for (Tag t : list.getTagList()) {
            x.add(t.getTagName());
        }
        return x;
    }

    /**
     * Returns null for a null input and an empty list for an empty one.
     */
    public static List<AlbumBean> toAlbumBeans(List<Album> albumList) {
        List<AlbumBean> list = new ArrayList<AlbumBean>();
        if (albumList == null)
            list = null;
        else {
            for (Album al : albumList) {
                AlbumBean bean = new AlbumBean();
                bean.setTotalSum((int) al.getIncludeTrackCount());
                bean.setAlbumTitle(al.getAlbumTitle());
                // Falls back to the announcer's nickname only when the intro is null; in that case
                // the announcer must be non-null. An empty intro string is kept as it is.
                bean.setAlbumDesc(al.getAlbumIntro() == null ? al.getAnnouncer().getNickname() : al.getAlbumIntro());
                bean.setIcon(al.getCoverUrlLarge()==null?al.getCoverUrlMiddle()==null?
                        al.getCoverUrlSmall():al.getCoverUrlMiddle():al.getCoverUrlLarge());
                bean.setAlbumID(al.getId() + "");
                bean.setTag(al.getAlbumTags());
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * A null list throws when iterated, and each Track needs a non-null album for the TrackBean
     * constructor.
     */
    public static List<TrackBean> toTrackBeans(List<Track> trackList) {
        List<TrackBean> list = new ArrayList<TrackBean>();
        for (Track track : trackList) {
            list.add(new TrackBean( track));
        }
        return list;
    }
}
