/*
 * Response to a book search: a list of books whose two helpers read contenttype and isrecord as
 * flags.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class BookQueryResult extends Result {

    public List<Book> booklist;

    public static class Book {
        public int id;
        public String name;
        public int isrecord;
        public int audioid;//some book can have more than one audioid
        public String image;//cover
        public String url;//audio url
        public String briefintro;//description
        public int contenttype;
        public String tags;
        public int isnew;
        public int version = 1;

	    /**
	     * Compares against Contenttype.has_audio_pic, so only contenttype 0 counts.
	     */
	    public boolean hasSystemAudio(){
			return contenttype == BookDetailResult.Contenttype.has_audio_pic.getType();
		}
		/**
		 * Only the value 1 counts as a user recording; 0 or any other value does not.
		 */
		public boolean isUserRecord(){
			return isrecord ==1;
		}
	}
}
