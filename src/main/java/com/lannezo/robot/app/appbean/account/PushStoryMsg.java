/*
 * Extends the base story entry with the control data for a pushed story. refreshType, compared
 * against the three REFRESH_TYPE constants, says whether to refresh one track, the whole list or
 * several track lists. Other fields carry the album position and type, flags for listen pushes,
 * handled state, immediate play and play-all, and the player status and tag. The overriding
 * accessors read and write the same inherited fields; toString serializes the whole object,
 * subclass fields included, through JsonHelper.toJson.
 */
package com.lannezo.robot.app.appbean.account;

import android.text.TextUtils;

import com.lannezo.robot.phone.util.JsonHelper;

public class PushStoryMsg extends BasePushStoryMsg {

  public static final int REFRESH_TYPE_POSITION    = 0;                  //刷新某一首列表;
  public static final int REFRESH_TYPE_LIST        = 1;                  //刷新整个列表;
  public static final int REFRESH_TYPE_TRACKS_LIST = 2;           //刷新多个段子列表;
  /**
   * Defaults to -1, the same "not set" value used for the inherited position.
   */
  public              Integer albumPosition        = -1;             //故事在专辑列表的位置；
  /**
   * As an int this starts at 0, so a message whose type is never set is treated as
   * REFRESH_TYPE_POSITION.
   */
  public int refreshType;                             //刷新类型 0 刷新某一首 REFRESH_TYPE_POSITION  1，刷新整个列表REFRESH_TYPE_LIST  2，刷新多个段子列表REFRESH_TYPE_TRACKS_LIST

  public  boolean isListenMsg;//是否是听推送的数据
  public  boolean isHandle;//是否已经处理过？
  public  boolean isPlayNow;//是否刚点播就播放
  public  Integer albumType = 1;//专辑类型，默认 1
  public  boolean playall   = false;//是否是播放整个列表；

  public String playerStatus;//播放器状态
  public String tag;//tag 为小机侧的交互效果

  @Override
  public String getAblumid() {
    return ablumid;
  }

  @Override
  public String getCategoryid() {
    return categoryid;
  }

  @Override
  public Integer getPosition() {
    return position;
  }

  public int getRefreshType() {
    return refreshType;
  }

  public String getTag() {
    return tag;
  }

  @Override
  public String getTrackId() {
    return trackId;
  }

  @Override
  public String getUrl() {
    return url;
  }

  public boolean isPlayNow() {
    return isPlayNow;
  }

  public boolean isPlayall() {
    return playall;
  }

  /**
   * True for both a null and a zero-length url, since TextUtils.isEmpty checks both cases.
   */
  public boolean isUrlEmpty() {
    return TextUtils.isEmpty(url);
  }

  @Override
  public void setAblumid(String ablumid) {
    this.ablumid = ablumid;
  }

  @Override
  public void setCategoryid(String categoryid) {
    this.categoryid = categoryid;
  }

  public void setPlayall(boolean playall) {
    this.playall = playall;
  }

  /**
   * Takes a primitive int, so it overloads rather than overrides the base setPosition(Integer);
   * the value is autoboxed into the inherited position field.
   */
  public void setPosition(int position) {
    this.position = position;
  }

  public void setRefreshType(int refreshType) {
    this.refreshType = refreshType;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  public void setTrackId(String trackId) {
    this.trackId = trackId;
  }

  @Override
  public void setUrl(String url) {
    this.url = url;
  }

  @Override public String toString() {
    return  JsonHelper.toJson(this);
  }
}
