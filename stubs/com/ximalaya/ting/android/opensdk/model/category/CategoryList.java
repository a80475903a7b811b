package com.ximalaya.ting.android.opensdk.model.category;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.category.CategoryList, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class CategoryList {
    private List<Category> categories = new ArrayList<Category>();

    public List<Category> getCategories() {
        return categories;
    }
}
