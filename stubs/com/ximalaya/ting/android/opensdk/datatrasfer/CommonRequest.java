package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.Map;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest,
 * which this build cannot have. Only the members XmlyServiceImpl calls. The content service behind
 * the SDK cannot be reached, so each query answers at once through its callback with the result
 * this stand-in holds for that query; what it holds is an empty result (no categories, tags,
 * albums or tracks). The query parameters are not read.
 */
public class CommonRequest {

    private static CommonRequest instance;

    private static final CategoryList categories = new CategoryList();
    private static final TagList tags = new TagList();
    private static final AlbumList albumList = new AlbumList();
    private static final TrackList tracks = new TrackList();
    private static final SearchAlbumList searchedAlbums = new SearchAlbumList();
    private static final SearchTrackList searchedTracks = new SearchTrackList();

    private Context context;
    private String appSecret;

    private CommonRequest() {
    }

    public static synchronized CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    public void init(Context context, String appSecret) {
        this.context = context;
        this.appSecret = appSecret;
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        callback.onSuccess(categories);
    }

    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        callback.onSuccess(tags);
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        callback.onSuccess(albumList);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        callback.onSuccess(tracks);
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        callback.onSuccess(searchedAlbums);
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        callback.onSuccess(searchedTracks);
    }
}
