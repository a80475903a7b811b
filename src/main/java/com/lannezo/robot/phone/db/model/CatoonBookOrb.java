package com.lannezo.robot.phone.db.model;

/**
 * Entity mapped to table "CATOON_BOOK_ORB". Only its key is stored.
 */
public class CatoonBookOrb {

    private Long id;

    public CatoonBookOrb() {
    }

    public CatoonBookOrb(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
