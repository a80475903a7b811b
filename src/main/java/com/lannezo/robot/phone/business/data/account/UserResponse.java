/*
 * Response that carries a token, user and robot ids, and a Partner whose rong part holds a VoIP
 * account and password. The VoIP getters and setters reach into partner.rong rather than holding
 * their own fields. Code and message handling come from SimpleResponse.
 */
package com.lannezo.robot.phone.business.data.account;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.util.JsonHelper;
import com.google.gson.annotations.Expose;

public class UserResponse extends SimpleResponse {
    @Expose
    private Integer robot_id;
    @Expose
    private String token;
    @Expose
    private Integer user_id;
    @Expose
    private Partner partner;

    public Integer getRobot_id() {
        return robot_id;
    }

    public String getToken() {
        return token;
    }

    public Integer getUser_id() {
        return user_id;
    }

    /**
     * Requires both partner and partner.rong to be non-null; the same holds for the other VoIP
     * getter and both VoIP setters.
     */
    public String getVoip_account() {
        return partner.rong.voip_account;
    }

    public String getVoip_passwd() {
        return partner.rong.voip_passwd;
    }

    public void setRobot_id(Integer robot_id) {
        this.robot_id = robot_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setVoip_account(String voip_account) {
        this.partner.rong.voip_account = voip_account;
    }

    public void setVoip_passwd(String voip_passwd) {
        this.partner.rong.voip_passwd = voip_passwd;
    }

    @Override
    public String toString() {
        // Output comes from JsonHelper.toJson rather than from a hand-built string.
        return JsonHelper.toJson(this);
    }

}
