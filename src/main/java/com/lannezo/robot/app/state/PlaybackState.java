package com.lannezo.robot.app.state;

/**
 * Playback states sent by name in status messages (see GotoStatusMsg).
 */
public enum PlaybackState {
    play_cartoon
}
