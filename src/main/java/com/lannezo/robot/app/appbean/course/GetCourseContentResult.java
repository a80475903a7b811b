/*
 * Result subtype adding no fields, so a reply carries only what Result holds.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.Result;

public class GetCourseContentResult extends Result {
}
