/*
 * Built only through its constructor, which sets the recording id; declaring it removes the
 * default constructor.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DeleteAudioAction extends BaseActionData {
    public int audioid;

    public DeleteAudioAction(int audioid) {
        this.audioid = audioid;
    }
}
