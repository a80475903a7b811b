package com.lannezo.xmlylib.api;

import android.content.Context;

import java.util.Map;

/**
 * Every request method returns void, so results can only come back through the ResultCallback
 * given to setCallback.
 */
public interface XmlyApi {
	
	public void init(Context ctx, String appSecret);
	
	//提供 增加列表监听 和 结果监听
	public void setCallback(ResultCallback callback);
	// 支持所有tag返回对应的专辑列表
	void requestAlbums(String tagNames,String categoryId,
			int page, int count);
	//  根据id 得到对应的 频道列表
	void requestCategories(Map<String, String> params);
	
	void requestTracks(String albumId,String tagname, int page, int count);
	
	// 请求对应album的tag标签
	void requestTags(Map<String, String> params);
	
	//根据关键字scrword 得到对应的专辑 搜索得到的是包含关键字的
	void requestAlbumList(Map<String, String> params);
	
	//然后是精确搜索指定关键词
	void requestSearch(Map<String, String> params);
}
