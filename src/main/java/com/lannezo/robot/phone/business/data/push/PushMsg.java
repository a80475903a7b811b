/*
 * Envelope for push messages: an integer type from the TYPE_PUSH constants, a message string,
 * target and sender names, and a version. getPushMsg turns a payload object into JSON, stores that
 * text in message, and then turns the whole envelope into JSON. As a result, the payload ends up
 * as an escaped string inside the outer JSON.
 */
package com.lannezo.robot.phone.business.data.push;

import com.lannezo.robot.phone.util.JsonHelper;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushMsg implements Serializable {

    public static final int TYPE_PUSH_BIND_ROBOT = 1;
    public static final int TYPE_PUSH_ALERT = 2;
    public static final int TYPE_PUSH_CONTENT = 3;
    public static final int TYPE_PUSH_CONTROL = 4;
    public static final int TYPE_PUSH_FACE = 5;
    public static final int TYPE_PUSH_ROBOT_ACTION = 6;
    public static final int TYPE_PUSH_RECORD = 7;
    public static final int TYPE_PUSH_STATUS = 8;
    public static final int TYPE_PUSH_ALARM_CHANGED = 9;
    public static final int TYPE_PUSH_CARTOON = 10;//推送漫画书
    public static final int TYPE_PUSH_HARDWARE_LOGIN = 11;//推送硬件登陆信息

    @Expose
    private String user_name;//对象
    @Expose
    private String from_name;//发送者
    @Expose
    private Integer type;
    @Expose
    private String message;
    @Expose
    private Integer version;
    public PushMsg() {
    }

    public static String getPushMsg(Object object, int pushType){
        // user_name, from_name and version stay null in the envelope built here.
        PushMsg pushMsg = new PushMsg();
        pushMsg.setMessage(JsonHelper.toJson(object));
        pushMsg.setType(pushType);
   return     JsonHelper.toJson(pushMsg);
   }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getMessage() {
        return message;
    }

    /**
     * type and version are stored as Integer but returned as int, so each must be set or parsed
     * before its getter is called, because unboxing null throws NullPointerException.
     */
    public int getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getVersion() {
        return version;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "PushMsg{" +
                "user_name='" + user_name + '\'' +
                ", from_name='" + from_name + '\'' +
                ", type=" + type +
                ", message='" + message + '\'' +
                ", version=" + version +
                '}';
    }
}
