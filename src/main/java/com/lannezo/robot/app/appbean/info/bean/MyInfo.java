package com.lannezo.robot.app.appbean.info.bean;

import java.io.Serializable;

/**
 * The logged-in user's own profile.
 */
public class MyInfo implements Serializable {
    public String relation;
    public String image;
}
