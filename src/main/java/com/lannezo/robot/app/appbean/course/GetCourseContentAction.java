/*
 * Action data naming one content by its String contentid, null until set.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetCourseContentAction extends BaseActionData {
    public String contentid;
}
