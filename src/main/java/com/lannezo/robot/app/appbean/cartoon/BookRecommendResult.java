/*
 * Holds recommended books as Recommend entries, which can also be built from a query-result book,
 * a search-result audio or a saved book. Each constructor copies only the fields its source has.
 * ContentType names the three contenttype codes 0, 1 and 2.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class BookRecommendResult extends Result {

    public List<Recommend> booklist;


    public static class Recommend  implements Serializable{
        public int id;
        public int version;
        public String name;
        public int bookid;
        public int contenttype;//0 has record, 1 only pic, 2 cartoonset
        public String image;//cover
        public String briefintro;//description
        public String tags;//tags
        public String buyurl;//buyurl
        public String score;//score
        public boolean isread;//is read
        public boolean isrecommend;//is recommed
        public int isnew;
        public List<CartoonSetRecommend> CartoonSetRecommend;//	collect
	    public boolean showSet;//是否显示展开
        public String age;
        public String author;

        /**
         * No constructor sets id or version, so both stay 0; only this one copies isnew.
         */
        public Recommend(BookQueryResult.Book book) {
            this.bookid = book.id;
            this.briefintro = book.briefintro;
            this.image = book.image;
            this.name = book.name;
            this.contenttype = book.contenttype;
            this.tags = book.tags;
            isnew = book.isnew;
        }

	    /**
	     * True only for contenttype 0, so a cartoon set (2) counts here as having no system
	     * recording.
	     */
	    public boolean hasSystemRecord(){
		    return contenttype == BookDetailResult.Contenttype.has_audio_pic.getType();
	    }


	    /*
        {”bookid”: XXX，“briefintro”: xxx, "image": xxxPNG,”
        name”: xxx，“contenttype”: xxx，“tags”: xxx}
         */
        public Recommend(SearchAudioResult.Audio audio) {
            // contenttype is not copied and stays 0, so hasSystemRecord returns true for entries
            // built from a search result.
            this.bookid = audio.bookid;
            this.name = audio.name;
            this.briefintro = audio.description;
            this.image = audio.image;
        }

        /**
         * Copies author, score and age in addition to the common fields, but not isnew.
         */
        public Recommend(MyBookResult.Book book) {
            bookid = book.bookid;
            name = book.name;
            briefintro = book.briefintro;
            image = book.image;
            tags = book.tags;
            this.contenttype = book.contenttype;
	        author = book.author;
            this.score = book.score;

	        age = book.age;
        }
    }


    /*
contenttype
    0 has record,
    1,only pic
    2 cartoonset
     */
    public enum ContentType{
        normal(0),
        onlypic(1),
        cartoonset(2);
        public int type;
        ContentType(int type) {
            this.type = type;
        }
        public int getType(){
            return type;
        }
    }
}
