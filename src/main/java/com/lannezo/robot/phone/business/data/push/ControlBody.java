/*
 * Serializable robot command made of a ControlType plus an optional integer, a second integer and
 * a text message, each marked @Expose for Gson. Each constructor sets the type and either the
 * integer or the message. exData is set only through its setter.
 */
package com.lannezo.robot.phone.business.data.push;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ControlBody implements Serializable {

    /**
     * Gson writes and reads enum constants by name by default, so renaming a constant changes the
     * value on the wire.
     */
    public enum ControlType {

        connect_init,
        head_turn_up, head_turn_down, head_turn_left, head_turn_right, head_turn_stop, //头部点动

        head_turn_x_stop, head_turn_y_stop,
        body_turn_left,body_turn_right, body_turn_stop, //身体点动

        foot_turn_left, foot_turn_right, foot_turn_stop,  //脚部点动

        move_stop, move_with,reset,                //恢复复位

        face_on, face_off, talk_on, talk_off,

        head_turn_up_with


    }

    @Expose
    private ControlType controlType;
    @Expose
    private Integer data;
    @Expose
    private Integer exData;
    @Expose
    private String msg;

    public ControlBody(ControlType controlType) {
        // The cast selects the Integer overload, because a bare null would match both the Integer
        // and String constructors and fail to compile.
        this(controlType, (Integer) null);
    }

    public ControlBody(ControlType controlType, Integer data) {
        this.controlType = controlType;
        this.data = data;
    }

    public ControlBody(ControlType controlType, String msg) {
        this.controlType = controlType;
        this.msg = msg;
    }

    public ControlType getControlType() {
        return controlType;
    }

    public Integer getData() {
        return data;
    }

    public Integer getExData() {
        return exData;
    }

    public String getMsg() {
        return msg;
    }

    public void setControlType(ControlType controlType) {
        this.controlType = controlType;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public void setExData(Integer exData) {
        this.exData = exData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        // Prints only controlType and data, and leaves out exData and msg.
        return "ControlBody{" +
                "controlType=" + controlType +
                ", data=" + data +
                '}';
    }
}
