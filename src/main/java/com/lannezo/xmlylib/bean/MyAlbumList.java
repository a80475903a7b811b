/*
 * One page of album results with its paging data, filled by BeanConverter from either a browse
 * AlbumList or a SearchAlbumList. The search path never sets currentPage, so it stays 0 there.
 * albums is null when the SDK list had no albums, because toAlbumBeans returns null for null
 * input.
 */
package com.lannezo.xmlylib.bean;

import java.util.List;

/**
 * Album 合集
 * albums 专辑里面有 tag的 AlbumDesc AblumID ablumtitle 等信息
 */
public class MyAlbumList {
	/**专辑总页数 */
	private int totalPage;
	/**专辑总数 */
	private int totalCount;
	/**分类 Id */
	private int categoryId;
	/**tag */
	private String tagName;
	/**当前页 */
	private int currentPage;
	/**专辑列表 */
	private List<AlbumBean> albums;

	/**
	 * 专辑总页数
	 * 
	 */
	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	/**
	 * 专辑总数
	 * 
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/**
	 * 分类 Id
	 * 
	 */
	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * tag
	 * 
	 */
	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * 当前页
	 * 
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * 专辑列表
	 * 
	 */
	public List<AlbumBean> getAlbums() {
		// May be null (see above), so callers should check before iterating.
		return albums;
	}

	public void setAlbums(List<AlbumBean> albums) {
		this.albums = albums;
	}

	@Override
	public String toString() {
		// Prints each album through AlbumBean.toString, so a long page gives a long string.
		return "AlbumList [totalPage=" + totalPage + ", totalCount="
				+ totalCount + ", categoryId=" + categoryId + ", tagName="
				+ tagName + ", currentPage=" + currentPage + ", albums="
				+ albums + "]";
	}
}
