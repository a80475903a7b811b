/*
 * Carries the device's hardware id and type code sn, a token, the mobile number, a baby id and a
 * group id. relations lists the family members as RelationBean, where role 0 marks the owner.
 */
package com.lannezo.robot.app.appbean.bind;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * hardwareid comes as text; callers convert it.
 */
public class BindResult extends Result {
    public String hardwareid;
    public String token;
    public String mobile;
    public Integer babyid;
    public String sn;
    public String groupid;
    public List<RelationBean> relations;
}
