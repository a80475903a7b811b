package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.Map;

/**
 * Server parameters, stored as they come.
 */
public class ConfigResult extends Result {
    public Map<String, Object> params;
}
