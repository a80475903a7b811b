package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * newowner is the id of the member who becomes the owner.
 */
public class TransferOwnerAction extends BaseActionData {
    public String newowner;
}
