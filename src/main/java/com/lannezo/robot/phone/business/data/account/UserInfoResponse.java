/*
 * Response that carries a UserInfo record together with VoIP credentials held in the nested
 * partner.rong object. The VoIP getters and setters reach through partner, so partner and
 * partner.rong must already be present.
 */
package com.lannezo.robot.phone.business.data.account;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.db.model.UserInfo;
import com.google.gson.annotations.Expose;

public class UserInfoResponse extends SimpleResponse {
    @Expose
    private UserInfo userInfoBeanRes;
    private Partner partner;

    public UserInfo getUserInfoBeanRes() {
        return userInfoBeanRes;
    }

    public String getVoip_account() {
        return partner.rong.voip_account;
    }

    public String getVoip_passwd() {
        return partner.rong.voip_passwd;
    }

    public void setUserInfoBeanRes(UserInfo userInfoBeanRes) {
        this.userInfoBeanRes = userInfoBeanRes;
    }

    public void setVoip_account(String voip_account) {
        this.partner.rong.voip_account = voip_account;
    }

    public void setVoip_passwd(String voip_passwd) {
        this.partner.rong.voip_passwd = voip_passwd;
    }

    @Override
    public String toString() {
        // Prints only userInfoBeanRes; partner and the inherited fields are left out.
        return "UserInfoResponse{" +
                "userInfoBeanRes=" + userInfoBeanRes +
                '}';
    }
}
