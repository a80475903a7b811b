/*
 * Response data for binding a robot to a user. It extends SimpleResponse, so it keeps the status
 * code and message, and adds the robot's and user's id and name plus a list of UserId entries. All
 * access is through plain getters and setters. Every field carries @Expose, so a Gson limited to
 * exposed fields reads and writes all five.
 */
package com.lannezo.robot.phone.business.data.account;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.google.gson.annotations.Expose;

import java.util.List;

public class BindRobot extends SimpleResponse {

    @Expose
    private Long robot_id;
    @Expose
    private String robot_name;
    @Expose
    private List<UserId> robot_name_list;
    @Expose
    private Long user_id;
    @Expose
    private String user_name;

    public Long getRobot_id() {
        return robot_id;
    }

    public String getRobot_name() {
        return robot_name;
    }

    public List<UserId> getRobot_name_list() {
        return robot_name_list;
    }

    public Long getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setRobot_id(Long robot_id) {
        this.robot_id = robot_id;
    }

    public void setRobot_name(String robot_name) {
        this.robot_name = robot_name;
    }

    public void setRobot_name_list(List<UserId> robot_name_list) {
        this.robot_name_list = robot_name_list;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        return "BindRobot{" +
                "robot_id=" + robot_id +
                ", user_id=" + user_id +
                ", robot_name='" + robot_name + '\'' +
                ", user_name='" + user_name + '\'' +
                ", robot_name_list=" + robot_name_list +
                '}';
    }
}
