/*
 * Serializable base holding a name, an int sex and an image string.
 */
package com.lannezo.robot.app.appbean.info.bean;

import java.io.Serializable;

public class InfoBase implements Serializable {
    public String name;
    public int sex;
    public String image;
}
