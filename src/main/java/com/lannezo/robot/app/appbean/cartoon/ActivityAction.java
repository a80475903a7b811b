package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * Asks for one activity by its id.
 */
public class ActivityAction extends BaseActionData {
    public int id;
}
