package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * The organisation's teacher accounts. Serializable: it is passed in an Intent.
 */
public class TeacherListResult extends Result implements Serializable {

    public List<Recommend> teacherlist;

    public static class Recommend implements Serializable {
        public String name;
        public String password;
        public int teacherid;
    }
}
