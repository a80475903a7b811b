/*
 * Serializable request naming a user id, a robot id, a push type and message text, each marked
 * @Expose for Gson.
 */
package com.lannezo.robot.phone.business.data.push;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushMsgResquest implements Serializable {

    @Expose
    private long user_id;

    @Expose
    private long robot_id;

    /**
     * Under Gson's default naming, the JSON key is the field name pushtype, not the PushType
     * spelling used by the accessors.
     */
    @Expose
    private int pushtype;

    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public int getPushType() {
        return pushtype;
    }

    public long getRobot_id() {
        return robot_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPushType(int pushType) {
        this.pushtype = pushType;
    }

    public void setRobot_id(long robot_id) {
        this.robot_id = robot_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // pushtype is not included in this text.
        return "PushMsgResquest{" +
                "user_id=" + user_id +
                ", robot_id=" + robot_id +
                ", message='" + message + '\'' +
                '}';
    }
}
