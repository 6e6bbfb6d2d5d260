/*
 * Formats an int count as a short string with the unit's suffix and at most one decimal, rounding
 * or truncating; values below the unit come back as plain digits.
 */
package com.draralio.tech.app.utils;

public class MathUtil {

    public static String intToStringByRound(int num, Unit unit) {
        // Any value below the unit returns unchanged, e.g. 999 with THOUSAND gives "999".
        if (num < unit.value)
            return num + "";
        StringBuilder builder = new StringBuilder();
        int temp = num % unit.value;

        //超过0.95进1，不超过向下取整
        int floorNum = num / unit.value + temp / (unit.value * 95 / 100);
        int ceilNum = temp % (unit.value / 10) / (unit.value * 5 / 100) + temp / (unit.value / 10);
        if (ceilNum > 9) ceilNum /= 11;
        builder.append(floorNum);
        if (ceilNum != 0)//保留1位小数
            builder.append("." + ceilNum);
        builder.append(unit.key);
        return builder.toString();
    }


    public static String intToStringByFloor(int num, Unit unit) {
        if (num < unit.value)
            return num + "";
        StringBuilder builder = new StringBuilder();

        // Truncates instead of rounding: 1250 gives "1.2K", and 1050 gives "1K" because the
        // decimal digit 50/100 is 0 and is dropped.
        int floorNum = num / unit.value;
        int ceilNum = num % unit.value / (unit.value / 10);
        builder.append(floorNum);
        if (ceilNum != 0) { //保留1位小数
            builder.append(".");
            builder.append(ceilNum);
        }
        builder.append(unit.key);
        return builder.toString();
    }


    public enum Unit {
        THOUSAND("K", 1000),
        TENTHOUSAND("W", 10000);

        private String key;
        private int value;

        Unit(String str, int value) {
            this.key = str;
            this.value = value;
        }

    }
}
