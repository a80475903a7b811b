/*
 * A Result listing categories. Each category gives its chosen album's id in curclassid, a field
 * that SetAlbumAction also carries.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class GetAlbumResponse extends Result {

    public List<Category> categorys;

    public static class Category implements Serializable {
        /**
         * The album chosen for the category.
         */
        public String curclassid;
    }
}
