/*
 * Describes one book for the detail screen: text fields, preview pages, related and same-author
 * books, and its recordings. It can also be built from a query-result book or a search-result
 * audio, copying only the name, intro and book id. hasSystemRecord reads contenttype through the
 * Contenttype enum.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/*
book detail , and book recommend.
 */
public class BookDetailResult extends Result {

	public int bookid;
	public String name;
	public String author;
	public String briefintro;
	public String authorintro;
	public String agelevel;
	public String link;
	public String score;
	public String buyurl;//      string 购买链接
	public boolean iscollected;//	collect
	public boolean isrecommend;//	recommend
	public boolean isbuy;
	public List<BookDetailResult.Preview> bookpreview;
	public List<CartoonSetRecommend> recommend;
	public List<CartoonSetRecommend> authorbooks;
	public List<BookDetailResult.Audio> audio;
	public int hot;
	public int contenttype;

	public BookDetailResult(){

	}

	public BookDetailResult(BookQueryResult.Book book){
		briefintro = book.briefintro;
		name = book.name;
		bookid = book.id;
	}

	public BookDetailResult(SearchAudioResult.Audio audio) {
		briefintro = audio.description;
		name = audio.name;
		bookid = audio.bookid;
	}

	public String isbn;

	public String tags;

	/**
	 * Splits the comma-separated tags, so "a,b" gives two entries, and returns null rather than an
	 * empty array when tags is unset.
	 */
	public String[] getTags(){
		if(tags != null){
			return tags.split(",");
		}
		return null;
	}

	//if contenttype == 1 then has pic.
	public boolean hasSystemRecord(){
		return contenttype != Contenttype.has_pic.getType();
	}

	public enum Contenttype{
		has_audio_pic(0),//有录音有图片
		has_pic(1);//只有图片
		private int type ;
		Contenttype(int type){
			this.type = type;
		}
		public int getType(){
			return type;
		}
	}
	/**
	 * Inner, non-static class, so each instance needs an enclosing BookDetailResult.
	 */
	public class Preview implements Serializable{
		public int index;
		public String image;//	cover
		public String description;
	}
	public static class Audio implements Serializable{
		public int audioid;
		public String author;//	audiobook name
		public String image;//	cover
		public long time;//	last update time
		public int playtimes;//	play times
		public int likes;
		public int current;//	if is play state
		public String url;
		public int islike;
		public int authenticate;//是否是系统录音
		public int status;//审核状态
	}
	public enum AudioStatus{
		delete(0),submit(1);
		public final int status;
		AudioStatus(int status){
			this.status = status;
		}
	}
}
