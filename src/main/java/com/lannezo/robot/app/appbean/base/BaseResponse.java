/*
 * Holds the status code and description shared by every server reply, with one check per known
 * code.
 */
package com.lannezo.robot.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.common.log.Logger;

import java.io.Serializable;

public class BaseResponse implements Serializable {

    public String code;
    public String desc;

    public boolean isAuthorizedFail() {
        // TextUtils.equals treats a null code as unequal, so a reply without a code makes every
        // check here return false.
        return TextUtils.equals(code, "1402");
    }

    public boolean isDataNeedRefresh() {
        return TextUtils.equals(code, "1403");
    }

    public boolean isSuccess() {
        return TextUtils.equals(code, "0000");
    }

    public boolean isTAUnbound() {
        return TextUtils.equals(code, "1011");
    }

    /**
     * token过期
     */
    public boolean isTokenBroken() {
        // Logs the code on every call, whether or not it matches.
        Logger.i("task","isTokenBroken:"+code);
        return TextUtils.equals(code, "1401");
    }


}
