package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.ActionData;

/**
 * Asks for an SMS verification code.
 */
public class TestifyAction extends ActionData {
    public String mobile;
}
