/*
 * Result giving a baby id, a hardware type and id, a list of RelationBean entries, a url and a
 * code; the boxed ids may be null.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class GetFamilyInfoResult extends Result {
    public Integer babyid;
    public String hardwaretype;
    public Integer hardwareid;
    public List<RelationBean> relations;
    public String url;
    public String code;
}
