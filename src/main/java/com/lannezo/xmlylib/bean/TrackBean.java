/*
 * Describes one audio track, either built by hand through setters or wrapped around an SDK Track.
 * The Track constructor copies the title, duration, album ID and data ID, turning the IDs into
 * strings. getPlayUrl prefers an explicit url and otherwise falls back through the wrapped Track's
 * stream URLs. isPushed, isPlaying and iscollected are public flags for callers to set directly.
 */
package com.lannezo.xmlylib.bean;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 *   一集包含的所有音频数据
 *   TrackBean 声音的类型   有 声音id ；  声音名称name；统计；url，tag1,,tag2...ablumID ..    
 */
public class TrackBean {
    /**
     * Null when the no-argument constructor was used, which disables the fallback in getPlayUrl.
     */
    private Track track;
    private String name;
    /**
     * Treated as seconds by getDuration's minute/second formatting.
     */
    private int duration;
    private String url;
    private String tag;
    private int pos;
    private int ordernum;
    private String albumID;
    public boolean isPushed;
    public boolean isPlaying;
    public boolean iscollected;
    private String id;
    private String categoryID;

    public TrackBean() {
        isPlaying = false;
        isPushed = false;
    }

    /**
     * The track and the album it returns must both be non-null, or the getAlbum().getAlbumId()
     * call throws a NullPointerException.
     */
    public TrackBean(Track ximalaya) {
        this.track = ximalaya;
        this.name =ximalaya.getTrackTitle();
        this.duration= ximalaya.getDuration();
        this.albumID = ximalaya.getAlbum().getAlbumId() + "";

        isPlaying = false;
        isPushed = false;

        this.id = ximalaya.getDataId() + "";
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    /**
     * Formats seconds as minutes'seconds". A value of 125 gives "2'05\"" because the remainder 5
     * is below 10 and gets a leading zero. A value of 60 gives "1'00\"", and 59 gives "59\"". A
     * negative value takes the else branch, so -5 gives "-5\"".
     */
    public String getDuration() {
        String durationt;

        if (duration >= 60) {
            durationt = duration / 60 + "" + "'";
            if (duration % 60 < 10) {
                durationt = durationt + "0" + duration % 60 + "\"";
            } else {
                durationt = durationt + duration % 60 + "\"";
            }
        } else {
            durationt = duration + "" + "\"";
        }
        return durationt;
    }

    public void setDuration(int mDuration) {
        this.duration = mDuration;
    }

    public String getId() {
        return id;
    }

    public void setId(String mId) {
        this.id = mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    /**
     * Order of choice: the explicit url, then the 24 M4A, 32, 64 and 64 M4A streams of the wrapped
     * track. TextUtils.isEmpty treats null and "" alike, so an empty string is skipped. The result
     * is null when nothing is set.
     */
    public String getPlayUrl() {
        String url=null;
        if (!TextUtils.isEmpty(getUrl())) {
            url =getUrl();
        } else {
            if (track != null) {
                if (!TextUtils.isEmpty(track.getPlayUrl24M4a())) {
                    url= track.getPlayUrl24M4a();
                } else if (!TextUtils.isEmpty(track.getPlayUrl32())) {
                    url =track.getPlayUrl32();
                }  else if (!TextUtils.isEmpty(track.getPlayUrl64())) {
                    url =track.getPlayUrl64();
                } else if (!TextUtils.isEmpty(track.getPlayUrl64M4a())) {
                    url =track.getPlayUrl64M4a();
                }
            }
        }
        return url;

    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Track getTrack() {
        return track;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "TrackBean{" +
                ", name='" + name + '\'' +
                ", pos=" + pos +
                ", albumID='" + albumID + '\'' +
                ", iscollected=" + iscollected +
                ", id='" + id + '\'' +
                ", categoryID='" + categoryID + '\'' +
                '}';
    }
}
