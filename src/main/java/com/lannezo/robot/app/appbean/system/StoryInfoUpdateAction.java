package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;

/**
 * One listening session. Serializable because a copy is cached to a file when the upload fails.
 * duration is in seconds, readtime in epoch milliseconds.
 */
public class StoryInfoUpdateAction extends BaseActionData implements Serializable {
    public String name;
    public int categoryid;
    public int duration;
    public long readtime;
}
