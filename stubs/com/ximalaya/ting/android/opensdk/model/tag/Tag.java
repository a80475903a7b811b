package com.ximalaya.ting.android.opensdk.model.tag;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.tag.Tag, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class Tag {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
