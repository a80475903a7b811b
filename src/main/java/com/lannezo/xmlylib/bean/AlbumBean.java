/*
 * Serializable holder for one album's display data: title, ID, description, cover icon, track
 * count and tag, plus an optional public track list. A provider field marks where the album came
 * from. It defaults to XMLYPROVIDER (1), so IsXmlyProvider is true until setProvider changes it.
 * BeanConverter.toAlbumBeans fills these beans from SDK Album objects.
 */
package com.lannezo.xmlylib.bean;

import java.io.Serializable;
import java.util.List;

/**
 *   一集包含的所有音频数据
 *   TrackBean 声音的类型   有 声音id ；  声音名称name；统计；url，tag1,,tag2...ablumID ..    
 */
public class AlbumBean implements Serializable {
	private String albumTitle;
	private String AlbumID;
	private String albumdesc;
	private String icon;
	private int totalSum;
	private String Tag;
	private String Categoty;
	
	private int position;
	/**
	 * Public with no accessor; BeanConverter does not fill it, so it stays null unless a caller
	 * assigns it.
	 */
	public List<TrackBean> tracks;
	private boolean isDoolBaCur =false;
	public static final int OURSEVERPROVIDER=0;
	public static final int XMLYPROVIDER=1;
	private int provider=XMLYPROVIDER;
	/**
	 * Compares against XMLYPROVIDER only, so OURSEVERPROVIDER (0) and any other int give false.
	 */
	public boolean IsXmlyProvider()
	{
		return provider==XMLYPROVIDER;
	}
	public boolean GetIsDoolBaCur() {
		return isDoolBaCur;
	}
	public void setIsDoolBaCur(boolean isDoolBaCur) {
		this.isDoolBaCur = isDoolBaCur;
	}
	public void setProvider(int provider) {
		this.provider = provider;
	}
	public int getProvider() {
		return provider;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getPosition() {
		return position;
	}
	public String getAlbumDesc() {
		return albumdesc;
	}
	public void setAlbumDesc(String albumdesc) {
		this.albumdesc = albumdesc;
	}
	public String getAlbumID() {
		return AlbumID;
	}
	/**
	 * Stores the ID as text; BeanConverter passes the SDK's numeric ID turned into a decimal
	 * string.
	 */
	public void setAlbumID(String ablumID) {
		AlbumID = ablumID;
	}
	public String getAlbumTitle() {
		return albumTitle;
	}
	public void setAlbumTitle(String ablumTitle) {
		this.albumTitle = ablumTitle;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getTotalSum() {
		return totalSum;
	}
	public void setTotalSum(int totalSum) {
		this.totalSum = totalSum;
	}
	
	public String getTag() {
		return Tag;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	
	@Override
	public String toString() {
		// There is no separator after the ID value, so ID "42" with title "News" prints as
		// "AlbumID  42albumTitle   News".
		return "AlbumID  " + AlbumID + "albumTitle   " + albumTitle;
	}
}
