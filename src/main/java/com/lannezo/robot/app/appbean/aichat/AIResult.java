package com.lannezo.robot.app.appbean.aichat;

import java.io.Serializable;

/**
 * The chat service's answer. Parsed on its own, not in a Response.
 */
public class AIResult implements Serializable {

    public String text;

    public String getText() {
        return text;
    }
}
