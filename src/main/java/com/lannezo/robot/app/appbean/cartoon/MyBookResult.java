/*
 * Holds the user's book list with a count and one FeatureInfo, plus BookInfo as a small book
 * reference. Book carries reading progress, audio entries and the crop data of page, cover and
 * back-cover images, reusing ETCBAction.CropImageInfo. Each toString prints only a few fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class MyBookResult extends Result {
	public int booknum;
	public List<Book> booklist;
	public FeatureInfo feature;

	/**
	 * Leaves out booknum.
	 */
	@Override
	public String toString() {
		return "MyBookResult{" +
				"booklist=" + booklist +
				", feature=" + feature +
				'}';
	}

	/**
	 * Inner, non-static, so each instance belongs to an enclosing MyBookResult.
	 */
	public class FeatureInfo implements Serializable {
		public String fea;
		public String fead;
		public String feahash;
		public String feadhash;
		public int version;

		@Override
		public String toString() {
			return "FeatureInfo{" +
					"fea='" + fea + '\'' +
					", fead='" + fead + '\'' +
					", feahash='" + feahash + '\'' +
					", feadhash='" + feadhash + '\'' +
					", version=" + version +
					'}';
		}
	}

	/*
	{bookid: xxx,status: xxx, version: xxx, images:[{key: xxx,
	crop: xxx, oldimage: xxx,
	x: -1.234,y: -1.234, w: -1.234, h: -1.234, oldw: -
1.234, oldh:-1.234}, {....}], num:-1.234, readpage:
-1.234, totalpage:-1.234, name: xxx, briefintro:
xxx, audio:[{id: xxx, image: url, url:url}]}
	 */
	public static class BookInfo implements Serializable {
		public int bookid;
		public Integer audioId;
		public String isbn;
		public String name;
		public int version;

		/**
		 * Argument order differs from field order: the first int is the book id, and the audio id
		 * comes fourth and may be null.
		 */
		public BookInfo(int id, String isbn, String name, Integer audioId, int version) {
			this.isbn = isbn;
			this.name = name;
			this.bookid = id;
			this.audioId = audioId;
			this.version = version;
		}

	}

	public static class Book implements Serializable {
		public int bookid;
		/**
		 * Boxed, so it may be null, and toString then prints "null".
		 */
		public Integer status;
		public int version;
		public String name;
		public String author;
		public int contenttype;
		public int readtimes;
		public String briefintro;
		public String image;//	audiobook cover
		public String tags;
		public String url;
		public String score;
		public String age;
		public String desc;
		public int readtime;
		public List<Audio> audiolist;
		public List<ETCBAction.CropImageInfo> images;
		public int num;
		public int totalpage;
		public int readpage;
		/**
		 * Cover and back cover are kept apart from the images list.
		 */
		public ETCBAction.CropImageInfo tempCover; //封面图

		public ETCBAction.CropImageInfo tempBackCover; //封底图

		public String isbn;
		public boolean filter = false;

		@Override
		public String toString() {
			// Only bookid, status, version, name and url appear.
			return "Book{" +
					"bookid=" + bookid +
					", status=" + status +
					", version=" + version +
					", name='" + name + '\'' +
					", url='" + url + '\'' +
					'}';
		}
	}

	public static class Audio implements Serializable {
		public int id;
		public String image;
		public String url;

		@Override
		public String toString() {
			return "Audio{" +
					"id=" + id +
					", image='" + image + '\'' +
					", url='" + url + '\'' +
					'}';
		}
	}


}
