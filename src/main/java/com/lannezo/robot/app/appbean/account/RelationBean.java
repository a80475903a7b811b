package com.lannezo.robot.app.appbean.account;

import java.io.Serializable;

/**
 * One member of a family group. role 0 is the group's owner.
 */
public class RelationBean implements Serializable {

    public int userid;
    public int role;
    public String relation;//人物关系，例如爸爸

    public RelationBean() {
    }

    /**
     * The member the registration result describes. A missing userid becomes 0.
     */
    public RelationBean(RegResult regResult) {
        this.userid = regResult.userid == null ? 0 : regResult.userid;
        this.role = regResult.role;
        this.relation = regResult.relation;
    }

    @Override public String toString() {
        return "RelationBean{" +
            "userid=" + userid +
            ", role=" + role +
            ", relation='" + relation + '\'' +
            '}';
    }
}
