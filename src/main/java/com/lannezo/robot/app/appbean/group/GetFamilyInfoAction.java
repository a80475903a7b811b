/*
 * Action data adding no fields; a request carries only what BaseActionData holds.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetFamilyInfoAction extends BaseActionData {
}
