package com.lannezo.robot.app.appbean.account;

import java.io.Serializable;

/**
 * Sent to the app as JSON once the device is bound.
 */
public class BindOKMsg implements Serializable {
    public Integer hardwareid;
    public String hardwaretype;
}
