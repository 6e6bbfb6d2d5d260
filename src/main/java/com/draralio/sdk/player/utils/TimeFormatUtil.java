/*
 * Turns a millisecond duration into clock text, dropping any remainder below one second.
 */
package com.draralio.sdk.player.utils;

import java.util.Locale;

public class TimeFormatUtil {

    /**
     * 毫秒转为 mm:ss，超过一小时为 hh:mm:ss
     */
    public static String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // 3,725,000 ms gives 1:02:05 with unpadded hours; 65,000 ms gives 01:05.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
