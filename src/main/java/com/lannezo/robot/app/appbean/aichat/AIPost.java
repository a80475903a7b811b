/*
 * Holds the request sent to the AI chat service: the app key, the input text, a location and a
 * user identifier, each with a plain getter and setter.
 */
package com.lannezo.robot.app.appbean.aichat;

import java.io.Serializable;

public class AIPost implements Serializable {

    public String key  ;   // app_key
    /**
     * The only field with a default: info starts as an empty string, while key, loc and userid
     * stay null until set.
     */
    public String info = "";   // 输入信息
    public String loc  ;    //地址
    public String userid  ; // 唯一标识


    public String getInfo() {
        return info;
    }

    public String getKey() {
        return key;
    }

    public String getLoc() {
        return loc;
    }

    public String getUserid() {
        return userid;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
