package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.ActionData;

/**
 * A teacher account's login name and password.
 */
public class TeacherAction extends ActionData {
    public String name;
    public String password;
}
