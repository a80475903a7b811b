/*
 * Voice record message holding a duration, an audio url, a time and an optional transcribed text;
 * a record with no url counts as a text message. RecordTextMsg is a separate holder for text only.
 */
package com.lannezo.robot.phone.business.data.push;

import android.text.TextUtils;

import com.lannezo.robot.phone.util.DateUtil;

import java.io.Serializable;

public class RecordMsg implements Serializable {

    public long duration;
    public String url;
    public long time;
    public String text;//录音转文本

    public RecordMsg(){

    }

    public RecordMsg(long duration, String url, long time) {
        this.duration = duration;
        this.url = url;
        this.time = time;
    }

    public RecordMsg(String text,long duration) {
        this.text = text;
        this.time = duration;
    }

    public boolean isTextMsg() {
        // True when url is null or empty, as TextUtils.isEmpty decides.
        return TextUtils.isEmpty(url);
    }

    @Override
    public String toString() {
        // time is shown through DateUtil.formatTime, and duration and text are omitted.
        return "  url  " + url + " time " + DateUtil.formatTime(time);
    }

    public static class RecordTextMsg implements Serializable {

        public RecordTextMsg(String text) {
            this.text = text;
        }

        public String text;

    }

}
