/*
 * Holds a server reply whose result is a raw list instead of a single Result object. The code and
 * description come from the base class, and the status checks use the same fixed codes.
 */
package com.lannezo.robot.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.common.log.Logger;

import java.io.Serializable;
import java.util.List;

public class ResponseList extends BaseResponse implements Serializable{


  /**
   * An untyped List, so callers must cast its elements to the type they expect.
   */
  public List result;
  @Override
  public boolean isAuthorizedFail() {
    return TextUtils.equals(code, "1402");
  }

  @Override
  public boolean isDataNeedRefresh() {
    return TextUtils.equals(code, "1403");
  }

  @Override
  public boolean isSuccess() {
    return TextUtils.equals(code, "0000");
  }

  @Override
  public boolean isTAUnbound() {
    return TextUtils.equals(code, "1011");
  }

  @Override
  public boolean isTokenBroken() {
    // Logs the code on every call, whether or not it matches the expired-token code.
    Logger.i("task","isTokenBroken:"+code);
    return TextUtils.equals(code, "1401");
  }


  @Override public String toString() {
    return "Response{" +
        "code='" + code + '\'' +
        ", desc='" + desc + '\'' +
        ", result" + result +
        '}';
  }
}
