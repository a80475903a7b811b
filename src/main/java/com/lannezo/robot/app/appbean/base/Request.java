/*
 * Forms the outer envelope of every request: the channel, channel id, action name, request id,
 * request version, timestamp, device data, action payload and app version code. The constructor
 * stamps the time and reads the channel id and version code from the app context held by the
 * preferences. Callers then attach the action and its payload with setAction, and the device
 * details with setTelInfo.
 */
package com.lannezo.robot.app.appbean.base;

import com.lannezo.robot.phone.core.AppFacade;
import com.lannezo.robot.phone.util.EnvUtil;
import com.lannezo.robot.phone.util.AppUtils;

import java.io.Serializable;
import java.util.UUID;

public class Request implements Serializable {

  /**
   * Stays "AND" unless setChannel replaces it.
   */
  public String channel       = "AND";
  public String channelid;
  public String action;
  /**
   * A random UUID followed directly by the creation time in milliseconds, set once when the object
   * is created.
   */
  public String    requestid   = UUID.randomUUID().toString() + System.currentTimeMillis();
  public String    reqversion;
  public Long      timestamp;
  public ChannelData channeldata;
  public ActionData  actiondata;
  public Integer     versioncode;

  public Request(String reqversion) {
    this.reqversion = reqversion;
    timestamp = System.currentTimeMillis();
    // Needs the preferences and their context to be ready before any Request is built.
    channelid = EnvUtil.getChannelId(AppFacade.getPrefs().getContext());
    versioncode = AppUtils.getVersionCode(AppFacade.getPrefs().getContext());
  }

  /**
   * Sets the action name and its payload together, so the two always come from the same call.
   */
  public void setAction(String action, ActionData action_data) {
    this.action = action;
    this.actiondata = action_data;
  }

  public void setChannel(String channel){
    this.channel = channel;
  }

  public void setTelInfo(ChannelData channelData) {
    this.channeldata = channelData;
  }

  @Override public String toString() {
    return "Request{" +
        "channel='" + channel + '\'' +
        ", channelid='" + channelid + '\'' +
        ", action='" + action + '\'' +
        ", requestid='" + requestid + '\'' +
        ", reqversion='" + reqversion + '\'' +
        ", timestamp=" + timestamp +
        ", channeldata=" + channeldata +
        ", actiondata=" + actiondata +
        ", versioncode=" + versioncode +
        '}';
  }
}
