/*
 * Extension helpers that format counts and durations for display and check input strings against
 * fixed patterns.
 */
package com.draralio.captainamerican.common.utils

import java.util.regex.Pattern

/**
 * Filename : CommonUtil
 * Description : 通用的一些方法
 */

/**
 * 10000转1w
 * @return 格式化的数字
 */
fun Int.mathRoundToString(): String {
    // Values from 10000 up are shown in ten-thousands with one truncated decimal: 12345 gives 1
    // and then 12345/1000%10 = 2, so "1.2w", while 20000 drops the zero and gives "2w".
    return if (this < 10 * 1000) this.toString() else
        StringBuilder().apply {
            append(this@mathRoundToString / 10000)
            val temp = this@mathRoundToString / (1000) % 10
            if (temp != 0) {
                append(".")
                append(temp)
            }
            append("w")
        }.toString()
}

/**
 * 毫秒转 分:秒
 * @return 格式化的时间
 */
fun Long.timeToString(): String {
    var ret = ""
    // The receiver is in milliseconds, and minutes never roll over into hours, so 75000 gives
    // "01:15" and 3600000 gives "60:00".
    var temp = this / 1000L
    if (temp < 60L) {
        ret = if (temp < 10) "00:" + "0" + temp else "00:" + temp
    } else {
        val sb = StringBuilder()
        if (temp / 60L < 10L) sb.append("0").append(temp / 60L) else sb.append(temp / 60L)
        sb.append(":")
        temp %= 60
        if (temp < 10L) sb.append("0")
        sb.append(temp)
        ret = sb.toString()
    }
    return ret
}

/**
 * 转换多久以前
 */
fun Long.timeToStringAgo(): String {
    // The receiver is a timestamp in seconds. Anything under an hour reads as just now, and
    // exactly one day still takes the hours branch, giving 24 hours.
    var cur = System.currentTimeMillis() / 1000L - this
    return if(cur<60*60) "刚刚" else StringBuilder().apply {
        if (cur > 24 * 60 * 60) {
            append(cur / (24 * 60 * 60))
            append("天前")
        } else {
            append(cur / (60 * 60))
            append("小时前")
        }
    }.toString()
}

/**
 * 判断给定字符是否是手机号
 */
fun String.isPhoneNumber(): Boolean {
    return if (length != 11) false else
        Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0-9]))\\d{8}\$")
                .matcher(this).matches()
}

/**
 * 判断给定字符是否是合法的船长美账号
 */
fun String.isAceNumber(): Boolean {
    // Accepts 8 to 15 letters or digits, as long as they are not all digits.
    return if (length < 8) false else
        Pattern.compile("^(?![0-9]+$)[0-9A-Za-z]{8,15}$")
                .matcher(this)
                .matches()
}

/**
 * 判断给定字符是否是合法的船长美密码
 */
fun String.isAcePassword(): Boolean {
    // Accepts 6 to 20 printable ASCII characters, with space excluded.
    return if (length < 6) false else
        Pattern.compile("^[\\x21-\\x7E]{6,20}$")
                .matcher(this).matches()
}

/**
 * 判断给定字符是否是数字
 */
fun String.isNumber(): Boolean {
    // Matches exactly four digits and nothing else.
    return Pattern.compile("^[0-9]{4}$")
            .matcher(this)
            .matches()
}

/**
 * 判断给定字符串是否是Url
 */
fun String.isURL(): Boolean {
    return (startsWith("http://") || startsWith("https://")) && length > 8
}
