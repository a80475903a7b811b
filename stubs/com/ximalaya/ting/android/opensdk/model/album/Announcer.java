package com.ximalaya.ting.android.opensdk.model.album;

/*
 * Stand-in for the Ximalaya open SDK class com.ximalaya.ting.android.opensdk.model.album.Announcer, which this build cannot have.
 * Only the members the app calls (BeanConverter); values are plain fields, a new instance is empty (its lists empty, not null).
 */
public class Announcer {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
