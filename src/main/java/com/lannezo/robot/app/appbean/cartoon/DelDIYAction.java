/*
 * isnotify is boxed, so it can stay null as well as hold true or false.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DelDIYAction extends BaseActionData {
    public int bookid;
    public Boolean isnotify;
}
