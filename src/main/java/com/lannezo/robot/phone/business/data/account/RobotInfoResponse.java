/*
 * Response that carries a robot's RoboInfo together with VoIP credentials stored in the nested
 * partner.rong object. The VoIP getters and setters reach through partner, so partner and its rong
 * part must be non-null when they are called.
 */
package com.lannezo.robot.phone.business.data.account;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.db.model.RoboInfo;
import com.google.gson.annotations.Expose;

public class RobotInfoResponse extends SimpleResponse {
    @Expose
    private RoboInfo userInfoBeanRes;

    public Partner partner;

    public RoboInfo getUserInfoBeanRes() {
        return userInfoBeanRes;
    }

    public String getVoip_account() {
        return partner.rong.voip_account;
    }

    public String getVoip_passwd() {
        return partner.rong.voip_passwd;
    }

    public void setUserInfoBeanRes(RoboInfo userInfoBeanRes) {
        this.userInfoBeanRes = userInfoBeanRes;
    }

    public void setVoip_account(String voip_account) {
        partner.rong.voip_account = voip_account;
    }

    public void setVoip_passwd(String voip_passwd) {
        partner.rong.voip_passwd = voip_passwd;
    }

    @Override
    public String toString() {
        return "UserInfoResponse{" +
                "userInfoBeanRes=" + userInfoBeanRes +
                '}';
    }
}
