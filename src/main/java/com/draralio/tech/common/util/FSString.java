/*
 * Stateless static helpers for strings and small Android UI tasks: count and duration formatting,
 * lenient number parsing, HTML and colored spans, clipboard copy, character and phone-number
 * checks, MAC formatting, process-name lookup, list de-duplication, random strings, byte sizes and
 * map-to-query-string conversion. The two public count formatters share formatCount, which hands
 * the truncated one-decimal step to oneDecimal. No state is kept between calls except the compiled
 * phone pattern and the fixed character table.
 */
package com.draralio.tech.common.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * 字符串相关工具
 */
public class FSString {

    private static final String TAG = "FSString";

    /**
     * Thirty-six symbols that randomString picks from, each with equal probability at every
     * position.
     */
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Compiled once and used with matches(), so the whole string must fit: "13812345678" passes,
     * while "12812345678" and any 12-digit number fail.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 播放次数: 不足一万原样显示, 以上按万/亿显示并保留一位小数(舍去), 例如 12345 为 "1.2万",
     * 20000 为 "2万", 123456789 为 "1.2亿". 空值返回 "", 非数字原样返回
     */
    public static String vv(String vv) {
        return formatCount(vv, "万", "亿");
    }

    /**
     * 同 vv, 单位只用字母 w(万): 12345 为 "1.2w", 123456789 为 "12345.6w"
     */
    public static String vvLetter(String vv) {
        return formatCount(vv, "w", null);
    }

    /**
     * hundredMillion 为 null 时亿以上仍按万显示
     */
    private static String formatCount(String count, String tenThousand, String hundredMillion) {
        // Null and "" both give an empty result rather than "0".
        if (TextUtils.isEmpty(count)) {
            return "";
        }
        long value;
        try {
            // Surrounding spaces are tolerated; decimals such as "1.5" and values beyond the long
            // range throw and are returned as the raw string.
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return count;
        }
        // Negative values are also below this threshold and come back as plain numbers, so
        // "-20000" stays "-20000".
        if (value < 10000L) {
            return String.valueOf(value);
        }
        // With a null hundred-million unit, large counts stay in ten-thousands: 123456789 gives
        // 123456 tenths, so "12345.6" plus the unit.
        if (value < 100000000L || hundredMillion == null) {
            return oneDecimal(value, 10000L) + tenThousand;
        }
        return oneDecimal(value, 100000000L) + hundredMillion;
    }

    private static String oneDecimal(long value, long unit) {
        // Truncates instead of rounding: 19999 * 10 / 10000 = 19, giving "1.9" rather than "2.0";
        // a zero tenth digit is dropped, so 20000 gives 20 tenths and "2".
        long tenths = value * 10 / unit;
        if (tenths % 10 == 0) {
            return String.valueOf(tenths / 10);
        }
        return (tenths / 10) + "." + (tenths % 10);
    }

    /**
     * 秒数显示为时长: 不足一小时为 "mm:ss", 以上为 "h:mm:ss", 例如 65 为 "01:05", 3725 为 "1:02:05"
     */
    public static String formatDuration(double duration) {
        // The cast drops the fractional second, so 65.9 shows as "01:05"; 3725 splits into 1 hour,
        // 2 minutes and 5 seconds.
        long total = (long) duration;
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long seconds = total % 60;
        // Hours are neither padded nor capped, so 360000 seconds prints "100:00:00".
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 解析失败时为 0
     */
    public static Double str2Double(String str) {
        try {
            // A null string throws on trim and is caught like any parse error, so null also yields
            // 0.
            return Double.valueOf(str.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    /**
     * 与 str2Double 不同, 解析失败时抛出 NumberFormatException
     */
    public static Double String2Double(String str) {
        // Null input throws NullPointerException from trim.
        return Double.valueOf(str.trim());
    }

    /**
     * 解析失败时为 0
     */
    public static long str2Long(String str) {
        try {
            // Only integer text parses; "1.5", null and text past the long range all return 0.
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 以 "-" 开头即为负数, 例如 "-10"
     */
    public static boolean isNegNumber(String number) {
        // Only the first non-space character is checked, so "-abc" and "- 5" both count as
        // negative.
        return !TextUtils.isEmpty(number) && number.trim().startsWith("-");
    }

    public static Spanned htmlFrom(String html) {
        if (html == null) {
            html = "";
        }
        // From API 24 the overload that takes a mode is used, with legacy mode; older releases
        // only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * colorText 用 colorRes 着色, 其后接 normalText, 例如 "Amy: " 蓝色后接 "nice"
     */
    public static CharSequence colorString(Context context, String colorText, int colorRes, String normalText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The colored text is appended first at index 0, so the span range 0..length covers
        // exactly it and never the normal text; an empty colorText creates no span.
        if (!TextUtils.isEmpty(colorText)) {
            builder.append(colorText);
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)),
                    0, colorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(normalText)) {
            builder.append(normalText);
        }
        return builder;
    }

    public static void addUnderline(TextView textView) {
        // ORs the underline bit into the existing flags, so flags already set on the paint are
        // kept.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);
    }

    /**
     * 复制到剪切板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // The clip label is the fixed string "text"; with no clipboard service the call returns
        // without copying.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 汉字(含扩展 A 区, 兼容区)与中文标点
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Fullwidth forms and general punctuation are included, so fullwidth Latin letters and
        // general punctuation marks also return true; the check is per char, so ideographs outside
        // the Basic Multilingual Plane are not recognized.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * 大陆手机号: 1 开头, 第二位 3-9, 共 11 位
     */
    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE_PATTERN.matcher(mobile).matches();
    }

    /**
     * 12 位十六进制 MAC 加上冒号, 例如 "AABBCCDDEEFF" 为 "AA:BB:CC:DD:EE:FF"; 其他形式原样返回
     */
    public static String getFormatedMac(String mac) {
        if (mac == null) {
            return null;
        }
        // Colons and dashes are stripped before the length check, so "aa-bb-cc-dd-ee-ff" becomes
        // "aa:bb:cc:dd:ee:ff"; characters are not checked for being hexadecimal, and letter case
        // is kept.
        String hex = mac.replace(":", "").replace("-", "");
        if (hex.length() != 12) {
            return mac;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }

    /**
     * 当前进程名, 先查 ActivityManager, 查不到读 /proc/self/cmdline
     */
    public static String getProcessName(Context context) {
        // From API 28 the platform returns the name directly, and the lookups below are skipped.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                // Matches this process by pid among the running app processes; a null list or no
                // match falls through to the file read.
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            // A single read of up to 256 bytes; an empty file returns -1, the loop then never
            // runs, and the result is null.
            int len = in.read(buf);
            int end = 0;
            // cmdline separates arguments with NUL bytes, so the name ends at the first zero byte.
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end) : null;
        } catch (Exception e) {
            FSLogcat.e(TAG, "getProcessName: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 去重并保持原有顺序
     */
    public static <T> List<T> removeDuplicate(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        // LinkedHashSet keeps the first occurrence of each element, judged by equals and hashCode,
        // in encounter order; a new list is always returned, and it is empty for null input.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }

    /**
     * 由小写字母和数字组成的随机串
     */
    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 字节数转为可读大小, 例如 1536 为 "1.5KB", 36700160 为 "35.0MB"
     */
    public static String getFileSize(long size) {
        // Half-even rounding to one decimal, and every unit above bytes keeps the decimal, so
        // 1048576 gives "1.0MB".
        DecimalFormat df = new DecimalFormat("0.0");
        // Values under 1024, including negatives, print as whole bytes, such as "1023B".
        if (size < 1024L) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /**
     * 按 key 升序排列
     */
    public static Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        // Keys use String natural order, so "B" sorts before "a"; a null key makes the TreeMap
        // constructor throw.
        return new TreeMap<>(map);
    }

    /**
     * 按遍历顺序拼成 "k1=v1&k2=v2"
     */
    public static String Map2String(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) {
            return sb.toString();
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Keys and values are not URL-encoded, and a null value is written as the text "null".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
            // The separator goes only between entries, so a single entry gives "k=v" and an empty
            // map gives "".
            if (iterator.hasNext()) {
                sb.append('&');
            }
        }
        return sb.toString();
    }
}
