/*
 * Carries a mobile number, a verification code and a password, beside the token inherited from
 * ActionData.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.ActionData;

public class RegAndLoginAction extends ActionData {
    public String mobile;
    public String verifycode;
    public String password;
}
