package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.ActionData;

/**
 * Registration, login and password reset of an organisation; fields that are not needed stay null.
 */
public class RegOrgAction extends ActionData {
    public String mobile;
    public String verifycode;
    public String password;
    public String name;
    public String telephone;
}
