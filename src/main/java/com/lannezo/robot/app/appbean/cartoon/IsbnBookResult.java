package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * The books found for one ISBN. Serializable: the scan screens pass it in an Intent.
 */
public class IsbnBookResult extends Result implements Serializable {

    public List<Book> booklist;

    public static class Book implements Serializable {
        /**
         * Null for a book the server does not know (one found elsewhere by its ISBN).
         */
        public Integer bookid;
        public String name;
        public String image;
        public String isbn;
        /**
         * Number of copies; the scan screens set and edit it.
         */
        public int num;
        /**
         * 1 when the book has a bookid, otherwise 0.
         */
        public int status;
        public boolean isadd;
    }
}
