package com.lannezo.robot.phone.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * "[hh:]mm:ss[.fff]" or plain seconds to milliseconds; text that doesn't parse gives 0.
     */
    public static int parseTime(String time) {
        try {
            double seconds = 0;
            for (String part : time.trim().split(":")) {
                seconds = seconds * 60 + Double.parseDouble(part);
            }
            return (int) Math.round(seconds * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatTime(long time) {
        return AppUtils.formatDate(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static boolean isToday(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
