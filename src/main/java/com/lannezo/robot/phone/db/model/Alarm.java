package com.lannezo.robot.phone.db.model;

/**
 * Entity mapped to table "ALARM". user_id links the alarm to its User.
 */
public class Alarm {

    private Long id;
    private Long user_id;

    public Alarm() {
    }

    public Alarm(Long id, Long user_id) {
        this.id = id;
        this.user_id = user_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

}
