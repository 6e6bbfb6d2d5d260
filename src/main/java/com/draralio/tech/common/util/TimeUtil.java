/*
 * Formats durations and timestamps as text.
 */
package com.draralio.tech.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * Takes milliseconds; minutes are not capped at 59, so 3725000 ms gives "62:05".
     */
    public static String convertTime(int duration) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1));
    }

    /**
     * Returns null when the pattern is invalid, after printing the exception.
     */
    public static String get(long timeStamp, String format) {
        try {
            SimpleDateFormat sp = new SimpleDateFormat(format);
            Date d = new Date(timeStamp);
            return sp.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将秒数转换为00:00或00:00:00形式的字符串
     */
    public static String getFormatTimeStr(int pos) {
        // Takes seconds. Example: 3725 gives 1 h, 2 min, 5 s, so "01:02:05"; 125 has no hours and
        // gives "02:05".
        int seconds = pos % 60;
        int minutes = (pos / 60) % 60;
        int hours = pos / 3600;

        String timeFormat = null;
        try {
            if (hours > 0) {
                timeFormat = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                timeFormat = String.format("%02d:%02d", minutes, seconds);
            }
        } catch (Exception e) {
        }
        return timeFormat;
    }
}
