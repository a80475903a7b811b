package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * The organisation's profile. Serializable: it is kept in prefs and passed in Intents.
 */
public class OrgInfoResult extends Result implements Serializable {

    public String image;
    public String name;
    public String province;
    public String city;
    public String area;
    public String detail;
    public String desc;
    /**
     * Area code and number joined by "-".
     */
    public String telephone;
    public int booknum;
    public int follows;
    /**
     * The first two are the book-count and discount rules; any further ones are extra rules.
     */
    public List<Rule> rules;

    public static class Rule implements Serializable {
        public int id;
        public String name;
        public String value;
        public String type;
    }
}
