/*
 * Home screen response: the read-book count, recently read books with page progress, read records,
 * recommendations and notes.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class HomePageResult extends Result {
	public int readbooks;

	public List<Book> booklist;
	public List<Integer> readrecords;
	public List<BookRecommendResult.Recommend> recommend;
	public List<Note> notes;

	public static class Book implements Serializable{
		public int bookid;
		public String briefintro;
		public String name;
		public String image;
		public int readtimes;
		public int readpage;
		public int totalpage;
		/**
		 * Boxed types, so either value may be null when absent.
		 */
		public Long readtime;
		public Integer readduration;


	}

	/**
	 * Inner, non-static, so each instance needs an enclosing HomePageResult.
	 */
	public class Note{
		public String note;
	}
}
