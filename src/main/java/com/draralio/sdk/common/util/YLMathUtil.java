/*
 * Formats counts and durations as short display strings.
 */
package com.draralio.sdk.common.util;

/**
 * 数字显示
 */
public class YLMathUtil {

    /**
     * 不足一万原样显示, 以上按万/亿显示, 四舍五入保留一位小数, 例如 12345 为 "1.2万", 20000 为 "2万"
     */
    public static String toRoundString(long num) {
        if (num < 10000L) {
            return String.valueOf(num);
        }
        if (num < 100000000L) {
            return round(num, 10000L) + "万";
        }
        return round(num, 100000000L) + "亿";
    }

    private static String round(long num, long unit) {
        // Example: 99960 gives 99.96, which rounds to 100 tenths, so the whole-number branch
        // returns "10万".
        long tenths = Math.round(num * 10.0 / unit);
        if (tenths % 10 == 0) {
            return String.valueOf(tenths / 10);
        }
        return (tenths / 10) + "." + (tenths % 10);
    }

    /**
     * 秒数转为 "mm:ss", 一小时以上为 "hh:mm:ss"
     */
    public static String secondTimeToString(int second) {
        int hours = second / 3600;
        int minutes = second % 3600 / 60;
        // Example: 3725 gives 1, 2 and 5, formatted as "01:02:05"; 125 gives "02:05".
        int seconds = second % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }
}
