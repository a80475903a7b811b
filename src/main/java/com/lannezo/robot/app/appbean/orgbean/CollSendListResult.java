package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the collect and send records.
 */
public class CollSendListResult extends Result {

    public List<Recommend> collsendlist;

    public static class Recommend implements Serializable {
        public String id;
        /**
         * Epoch milliseconds.
         */
        public long time;
        public int num;
        /**
         * 1 is a collect, anything else a send.
         */
        public int type;
    }
}
