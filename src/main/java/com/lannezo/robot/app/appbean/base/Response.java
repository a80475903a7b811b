/*
 * Holds a server reply with a typed result object next to the shared code and description. The
 * status checks compare the same fixed codes as the base class.
 */
package com.lannezo.robot.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.common.log.Logger;

import java.io.Serializable;

public class Response<T extends Result> extends BaseResponse implements Serializable{


  /**
   * Any Result subtype chosen by the caller; it may be null, for example when the code is not a
   * success.
   */
  public T       result;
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


  /**
   * token过期
   */
  @Override
  public boolean isTokenBroken() {
    // Logs the code on every call, before comparing it with "1401".
    Logger.i("task","isTokenBroken:"+code);
    return TextUtils.equals(code, "1401");
  }


  /**
   * Prints the code, the description and the result through the result's own toString.
   */
  @Override public String toString() {
    return "Response{" +
        "code='" + code + '\'' +
        ", desc='" + desc + '\'' +
        ", result=" + result +
        '}';
  }
}
