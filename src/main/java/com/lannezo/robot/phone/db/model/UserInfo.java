package com.lannezo.robot.phone.db.model;

/**
 * Entity mapped to table "USER_INFO". Only its key is stored.
 */
public class UserInfo {

    private Long id;

    public UserInfo() {
    }

    public UserInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
