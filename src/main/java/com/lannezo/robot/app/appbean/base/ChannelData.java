/*
 * Holds the device details sent with a request: IMEI, IMSI, model, name, brand, OS and OS version.
 */
package com.lannezo.robot.app.appbean.base;

import java.io.Serializable;

public class ChannelData implements Serializable {

    public String imei;
    public String imsi;
    public String model;
    public String name;
    public String brand;
    public String os;
    public String osversion;
}
