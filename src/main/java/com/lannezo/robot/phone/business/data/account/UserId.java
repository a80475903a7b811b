/*
 * Serializable record of one user entry: id, user name, a name, and type, page and limit values.
 * The values are stored boxed and read and written through primitive getters and setters.
 */
package com.lannezo.robot.phone.business.data.account;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserId implements Serializable {
    /**
     * Kept fixed so Java serialization accepts stored instances as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -1347213011270752265L;
    @Expose
    private Integer limit_num;
    @Expose
    private String name;
    @Expose
    private Integer page;
    @Expose
    private Integer type;
    @Expose
    private Long user_id;
    @Expose
    private String user_name;

    /**
     * Unboxes limit_num, so the field must hold a value before this is called; getPage, getType
     * and getUserId have the same requirement for their fields.
     */
    public int getLimitNum() {
        return limit_num;
    }

    public String getName() {
        return name;
    }

    public int getPage() {
        return page;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * The int argument is boxed into the Integer field, so setters never leave a field null.
     */
    public void setLimitNum(int limit_num) {

        this.limit_num = limit_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public String toString() {
        return "UserId{" +
                "user_id=" + user_id +
                ", user_name='" + user_name + '\'' +
                ", limit_num=" + limit_num +
                ", type=" + type +
                ", page=" + page +
                '}';
    }
}
