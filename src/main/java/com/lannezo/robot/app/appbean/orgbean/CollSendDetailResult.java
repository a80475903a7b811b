package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * The books of one collect or send record.
 */
public class CollSendDetailResult extends Result {

    public List<Recommend> booklist;

    public static class Recommend implements Serializable {
        public String image;
        public String name;
        public int num;
    }
}
