/*
 * A Result that gives back a numeric user id and a token.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

public class RegOrgResult extends Result {
    public Integer userid;
    public String token;
}
