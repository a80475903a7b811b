package com.lannezo.robot.phone.db.model;

/**
 * Entity mapped to table "ROBO_INFO". Only its key is stored.
 */
public class RoboInfo {

    private Long id;

    public RoboInfo() {
    }

    public RoboInfo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
