package com.ximalaya.ting.android.opensdk.model.category;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.category.Category, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class Category {
    private long id;
    private String categoryName;

    public long getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
