package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.tag.TagList, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class TagList {
    private List<Tag> tagList = new ArrayList<Tag>();

    public List<Tag> getTagList() {
        return tagList;
    }
}
