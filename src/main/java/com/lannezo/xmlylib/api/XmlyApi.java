/*
 * Contract for an audio-content client that is set up with a Context and app secret and queried
 * for albums, tracks, categories and tags. Every query method returns void, so the ResultCallback
 * given to setCallback is the declared route for their results.
 */
package com.lannezo.xmlylib.api;

import android.content.Context;

import java.util.Map;

public interface XmlyApi {
	
	public void init(Context ctx, String appSecret);
	
	//提供 增加列表监听 和 结果监听
	public void setCallback(ResultCallback callback);
	// 支持所有tag返回对应的专辑列表
	void searchAlbums(String keyword,String categoryId,
			int page, int count);
	
	void getTrackList(Map<String, String> params);
	
	void searchTracks(String keyword,String categoryId, int page, int count);
	
	void getAlbumList(Map<String, String> params);
	
	void getCategoryList(Map<String, String> params);
	
	void getTagList(Map<String, String> params);
}
