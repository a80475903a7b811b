/*
 * Holds the reply that returns an AI chat user id, made of a numeric ret code and the userid
 * string, with accessors and a readable toString.
 */
package com.lannezo.robot.app.appbean.aichat;

import java.io.Serializable;

public class AIUserID implements Serializable {
    /**
     * Reads 0 when the reply omits the code, since it is a primitive int.
     */
    public int ret ;
    public String userid  ;



    public int getRet() {
        return ret;
    }

    public String getUserid() {
        return userid;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        return "AIUserID{" +
                "ret=" + ret +
                ", userid='" + userid + '\'' +
                '}';
    }
}
