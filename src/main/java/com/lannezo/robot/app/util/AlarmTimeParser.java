/*
 * Turns a 12-hour clock string such as "7:30 PM" into epoch milliseconds for the next time that
 * clock reading occurs, counted in GMT+8. Only the hour and minute are taken from the string, and
 * they are placed on today's date. A reading that has already passed moves to tomorrow. Each call
 * logs the computed values to Logger and to the alarm document log.
 */
package com.lannezo.robot.app.util;

import android.os.SystemClock;

import com.lannezo.common.log.Logger;
import com.lannezo.robot.app.doclog.DocSysLog;
import com.lannezo.robot.phone.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 添加闹钟时，时间解析
 */

public class AlarmTimeParser {

  /**
   * Throws ParseException when the text does not fit the pattern. The returned value is wall-clock
   * time; the elapsed-realtime form is only logged.
   */
  public static long parseAlarmTime(String timeStr) throws ParseException {
    long elapsed = SystemClock.elapsedRealtime();
    long currentTimeInMillis = System.currentTimeMillis();

    //转换成时间格式
    Date selectTime = new SimpleDateFormat("K:mm a", Locale.US).parse(timeStr);
    //变成日历
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(selectTime);
    //选择的时间
    int selectMinute = calendar.get(Calendar.MINUTE);
    // HOUR_OF_DAY turns the AM/PM reading into 0–23, so "7:30 PM" gives 19 and minute 30.
    int selectHour = calendar.get(Calendar.HOUR_OF_DAY);

    //当前时间
    Calendar systemTimeCalendar = Calendar.getInstance();
    systemTimeCalendar.setTimeInMillis(System.currentTimeMillis());
    // Setting the zone after the millis keeps the same instant, so the hour and minute set next
    // are read as GMT+8 clock time on the GMT+8 date.
    systemTimeCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    systemTimeCalendar.set(Calendar.MINUTE, selectMinute);
    systemTimeCalendar.set(Calendar.HOUR_OF_DAY, selectHour);
    systemTimeCalendar.set(Calendar.SECOND, 0);
    systemTimeCalendar.set(Calendar.MILLISECOND, 0);

    long selectTimeLong = systemTimeCalendar.getTimeInMillis();

    //如果选择的时间小于系统时间，则是第2天
    if (currentTimeInMillis > selectTimeLong) {
      Logger.e("BellLog", "设置的时间小于当前时间");
      //已经过了今天的时间，就设置为明天
      systemTimeCalendar.add(Calendar.DAY_OF_MONTH, 1);
      selectTimeLong = systemTimeCalendar.getTimeInMillis();
    }

    long time = selectTimeLong - currentTimeInMillis;
    // Adds the delay until the alarm to the boot-relative clock; this value is only logged.
    long firstTime = elapsed + time;

    logParseTime("time ==== "+AppUtils.formatDateTime(time)
            +", selectTime ===== "+AppUtils.formatDateTime(selectTimeLong)
            +", systemTime ==== "+AppUtils.formatDateTime(currentTimeInMillis)
            +", firstTime === "+AppUtils.formatDateTime(firstTime)
    );
    return selectTimeLong;
  }

  private static void logParseTime(String dateTime){
    Logger.e("BellLog", ""+dateTime);
    DocSysLog.logAlarm("parse time:"+dateTime);
  }

}
