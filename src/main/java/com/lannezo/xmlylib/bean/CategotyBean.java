/*
 * Plain name and ID pair for one category, built by BeanConverter.toCategotyList from an SDK
 * Category. The numeric ID is kept as a string.
 */
package com.lannezo.xmlylib.bean;

public class CategotyBean {
    String CategoryName;
    String CategoryID;

    public String getCategoryID() {
        return CategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryID(String id) {
        this.CategoryID = id;
    }

    public void setCategoryName(String name) {
        this.CategoryName = name;
    }

    @Override
    public String toString() {
        // Joins the two fields with no separator, so name "Music" and ID "3" print as "Music3".
        return CategoryName+CategoryID;

    }
}
