/*
 * Message carrying an info string, with status set to the play_cartoon state name.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.state.PlaybackState;

public class GotoStatusMsg {
    private String status = PlaybackState.play_cartoon.name();
    private String info;
    public GotoStatusMsg(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    /**
     * No method here changes status from its initial play_cartoon name.
     */
    public boolean isReading() {
        return PlaybackState.play_cartoon.name().equals(status);
    }
}
