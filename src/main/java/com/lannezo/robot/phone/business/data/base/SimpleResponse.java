/*
 * Base reply shared by the account responses. It holds a status code, a res message that also
 * serves as the IError description, and a locally set lastTask name.
 */
package com.lannezo.robot.phone.business.data.base;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SimpleResponse implements IError, Serializable {
    private static final long serialVersionUID = -2345321060379745489L;
    @Expose
    private String code;
    private String lastTask;//上一个任务名
    @Expose
    private String res;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return res;
    }

    public String getRes() {
        return res;
    }

    public String getTask() {
        return lastTask;
    }

    /**
     * 是否请求成功
     */
    public boolean isSuccessful() {
        // Success means exactly the string "0", so "00" or " 0" count as failure; code must be
        // non-null.
        return code.equals("0");
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLastTask(String lastTask) {
        this.lastTask = lastTask;
    }

    public void setRes(String res) {
        this.res = res;
    }

    @Override
    public String toString() {
        return "SimpleResponse [code=" + code + ", res=" + res + "]";
    }

}
