/*
 * An album's header (title, ID, description, icon) plus its tracks, built by
 * BeanConverter.toMyTrackList from an SDK TrackList. The icon it receives is the largest cover URL
 * the SDK supplied.
 */
package com.lannezo.xmlylib.bean;

import java.util.List;

/**
 * 一集包含的所有音频数据
 * TrackBean 声音的类型   有 声音id ；  声音名称name；统计；url，tag1,,tag2...ablumID
 */ 
public class MyTrackList {
	private String albumTitle;
	private String albumID;
	private String desc;
	private String icon;
	private List<TrackBean> tracks;

	public String getAlbumID() {
		return albumID;
	}
	
	/**
	 * Takes an int and stores its decimal text, so 1234 becomes "1234" and getAlbumID returns a
	 * String.
	 */
	public void setAlbumID(int albumID) {
		this.albumID = albumID + "";
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<TrackBean> getTracks() {
		return tracks;
	}

	public void setTracks(List<TrackBean> tracks) {
		this.tracks = tracks;
	}
	
}
