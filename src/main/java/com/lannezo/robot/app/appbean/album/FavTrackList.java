/*
 * Holds one page of a favourite-track listing: the collected flag, the story tracks, an update
 * time, an image and an end-of-paging flag. refresh derives three parallel lists of ids, urls and
 * order numbers from storys. Callers should call refresh after storys is filled and before reading
 * those lists.
 */
package com.lannezo.robot.app.appbean.album;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.xmlylib.bean.TrackBean;

import java.util.ArrayList;
import java.util.List;

public class FavTrackList extends Result {

  public boolean       iscollected;
  public  List<TrackBean> storys;
  public  ArrayList<String>  idList;
  public  ArrayList<String>       urlList;
  public ArrayList<Integer>  indexList;
  public long updatetime;
  public String image;
  public  boolean             isEnd = false;//当列表为0时，结束分页查询

  /**
   * Rebuilds idList, urlList and indexList in storys order, so position i in each list describes
   * storys.get(i); when storys is null, nothing changes.
   */
  public void refresh(){
    if(storys != null){
      // An empty page marks the end of paging; refresh never sets isEnd back to false.
      if(storys.size() == 0){
        isEnd = true;
      }
      // Existing lists are cleared in place instead of replaced, so any reference already holding
      // a list sees the new contents.
      if (idList != null) {
        idList.clear();
      } else {
        idList = new ArrayList<>();
      }
      if (urlList != null) {
        urlList.clear();
      } else {
        urlList = new ArrayList<>();
      }
      if (indexList != null) {
        indexList.clear();
      } else {
        indexList = new ArrayList<>();
      }
      for(TrackBean track:storys){
        idList.add(track.getId());
        urlList.add(track.getUrl());
        indexList.add(track.getOrdernum());
      }

    }
  }

  @Override public String toString() {
    return "FavTrackList{" +
        "iscollected=" + iscollected +
        ", storys=" + storys +
        ", idList=" + idList +
        ", urlList=" + urlList +
        ", indexList=" + indexList +
        ", isEnd=" + isEnd +
        '}';
  }
}
