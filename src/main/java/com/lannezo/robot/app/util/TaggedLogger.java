/*
 * Logs through Logger under a fixed tag, but only while this instance is enabled and the shared
 * switch is on; empty or null messages are dropped.
 */
package com.lannezo.robot.app.util;

import android.text.TextUtils;

import com.lannezo.common.log.Logger;

public class TaggedLogger {

  private static boolean globallyEnabled = true;
  /**
   * Starts false, so nothing is logged until setEnabled(true) is called.
   */
  private boolean enabled;
  private String tag = "RAW_TAG";

  /**
   * A null or empty tag keeps the default "RAW_TAG".
   */
  public TaggedLogger(String TAG) {
    if (TAG != null && !"".equals(TAG)) {
      setTag(TAG);
    }
  }

  private void setTag(String tag) {
    this.tag = tag;
  }

  public void logInfo(String message){
    if (!(globallyEnabled && enabled)) return;
    if (TextUtils.isEmpty(message)) return;
    Logger.i(tag, message);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void logDebug(String message) {
    if (!(globallyEnabled && enabled)) return;
    if (TextUtils.isEmpty(message)) return;
    Logger.d(tag, message);
  }

  public void logError(String message) {
    if (!(globallyEnabled && enabled)) return;
    if (TextUtils.isEmpty(message)) return;
    Logger.e(tag, message);
  }

}
