/*
 * Sends a list of Audio entries. Audio declares no fields, so each entry serializes empty; it is
 * Serializable so that the list can be serialized.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

public class AudioCountAction extends BaseActionData {
    public List<Audio> audiolist;

    public static class Audio implements Serializable {
    }
}
