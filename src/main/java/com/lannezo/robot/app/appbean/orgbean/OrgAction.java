/*
 * Action data for the organisation calls made by ORGManager; the fields fall into groups: profile
 * text, type with offset and limit, a record id, rules, teacher account, and a book list. Boxed
 * Integers stay null whenever a call leaves them unset.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;

import java.util.List;

/**
 * The action data of the organisation's calls; each call fills only its own fields.
 */
public class OrgAction extends ActionData {
    public String image;
    public String name;
    public String province;
    public String city;
    public String area;
    public String detail;
    public String desc;
    public String telephone;

    public Integer type;
    public Integer offset;
    public Integer limit;
    public String id;

    public List<OrgInfoResult.Rule> rules;

    public String password;
    public Integer teacherid;

    public List<IsbnBookResult.Book> booklist;
}
