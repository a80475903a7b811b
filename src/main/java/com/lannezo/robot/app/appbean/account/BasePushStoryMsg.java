/*
 * Holds one story entry used for on-demand playback and play history: the category, album and
 * track ids, album name and cover, track name, playback url and a list position. Every field is
 * public and also has a getter/setter pair, so subclasses and callers can fill it directly or
 * through the accessors.
 */
package com.lannezo.robot.app.appbean.account;

import java.io.Serializable;

/**
 * 点播和播放历史 故事数据的json样式。
 */
public class BasePushStoryMsg implements Serializable {

    public String categoryid;

    public String ablumid;

    public String trackId;

    public String albumName;

    public String albumCover;

    public String trackName;

    public String url;

    /**
     * Starts at -1 until a caller sets a position; because it is a boxed Integer, it can also be
     * set to null through setPosition.
     */
    public Integer position = -1;


    public String getAblumid() {
        return ablumid;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public Integer getPosition() {
        return position;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getUrl() {
        return url;
    }

    public void setAblumid(String ablumid) {
        this.ablumid = ablumid;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
