/*
 * Holds the story data sent by a teacher push: the inherited story fields plus the sender's head
 * image, name and id, and the class name, head image and id. The constructor fills all of them in
 * one call, and toString renders the object through JsonHelper.toJson.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.phone.util.JsonHelper;

/**
 * 老师推送发送的故事数据的json样式。
 */
public class TeacherPushStoryMsg extends BasePushStoryMsg {

    public String head;

    public String name;

    public String mineID;

    public String ClassName;

    public String Classhead;

    public String ClassID;

    /**
     * Writes the inherited fields directly rather than through setters; position is not a
     * parameter, so it keeps its default of -1.
     */
    public TeacherPushStoryMsg(
            String categoryid, String ablumid, String trackId, String albumName,
            String albumCover, String trackName, String url, String head, String name, String mineID,
            String className, String classhead, String classID) {
        this.categoryid = categoryid;
        this.ablumid = ablumid;
        this.trackId = trackId;
        this.albumName = albumName;
        this.albumCover = albumCover;
        this.trackName = trackName;
        this.url = url;
        this.head = head;
        this.name = name;
        this.mineID = mineID;
        // These fields differ from the parameters only in letter case, so they can be assigned
        // without "this.".
        ClassName = className;
        Classhead = classhead;
        ClassID = classID;
    }

    @Override public String toString() {
        return  JsonHelper.toJson(this);
    }
}
