package com.lannezo.robot.phone.business.data.account;

import java.io.Serializable;

/**
 * The partner accounts of a user: the VoIP account.
 */
public class Partner implements Serializable {
    public Rong rong;

    public static class Rong implements Serializable {
        public String voip_account;
        public String voip_passwd;
    }
}
