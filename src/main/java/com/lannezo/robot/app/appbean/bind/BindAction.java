/*
 * Request data with no fields beyond those of BaseActionData.
 */
package com.lannezo.robot.app.appbean.bind;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BindAction extends BaseActionData {
}
