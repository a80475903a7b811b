package com.lannezo.robot.phone.db.model;

/**
 * Entity mapped to table "ALARM_CLOCK". Only its key is stored.
 */
public class AlarmClock {

    private Long id;

    public AlarmClock() {
    }

    public AlarmClock(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
