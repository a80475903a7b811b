/*
 * Sends only the recording's numeric id, beside the BaseActionData fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * Withdraws one recording.
 */
public class AudioRepalAction extends BaseActionData {
    public int audioid;
}
