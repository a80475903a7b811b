package com.lannezo.robot.phone.db.model;

/**
 * Entity mapped to table "PICTURE". Only its key is stored.
 */
public class Picture {

    private Long id;

    public Picture() {
    }

    public Picture(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
