/*
 * Extension helpers that format counts, distances, durations and elapsed time as display strings,
 * validate phone numbers, account ids, passwords and four-digit codes with regexes, sum Long
 * values, and hash text with MD5 through bytesToHex. None of the functions holds state.
 */
package com.zentanex.common.utils

import java.security.MessageDigest
import java.util.regex.Pattern

/**
 * From 10000 up, the value is shown in ten-thousands with one truncated decimal and a w suffix:
 * 123456 gives 12.3w, and 120500 gives 12w because its thousands digit is zero.
 */
fun Int.toRoundString(): String {
    if (this < 10000) {
        return this.toString()
    } else if (this < 0) {
        return "0"
    } else {
        val sb = StringBuilder()
        sb.append(this / 10000)
        val point = this % 10000 / 1000
        if (point != 0) {
            sb.append(".")
            sb.append(point)
        }
        sb.append("w")
        return sb.toString()
    }
}

fun Int.toDistance(): String {
    return if (this < 1000) {
        "${this}m";
    } else {
        // Kilometres become a float string cut to four characters: 1234 gives 1.23km, 12345 gives
        // 12.3km, and 2000 gives 2.0km.
        val sb = StringBuilder().append(this / 1000f).toString()
        if (sb.length > 4) {
            StringBuilder(sb).apply {
                delete(4, length)
            }.append("km").toString()
        } else {
            sb + "km";
        }
    }
}

/**
 * 将毫秒转化成 00:00 样式
 */
fun Long.timeToString(): String {
    // Only whole seconds count: 75000 ms gives 01:15, and 9000 ms gives 00:09.
    val source = (this / 1000)
    return if (source < 60) {
        if (source < 10) "00:0${source}" else "00:$source"
    } else {
        val stringBuilder = StringBuilder()
        val minute = source / 60
        if (minute < 10) stringBuilder.append(0).append(minute) else stringBuilder.append(minute)
        stringBuilder.append(":")
        val second = source % 60
        if (second < 10) stringBuilder.append(0)
        stringBuilder.append(second)
        stringBuilder.toString()
    }
}

/**
 * 时间戳转换为 之前时间样式
 */
fun Long.timeToStringAgo(): String {
    // The receiver is a timestamp in seconds, and only strictly greater differences move up a
    // unit, so exactly 86400 seconds reads 24小时前.
    val second = (System.currentTimeMillis() / 1000) - this
    return if (second < 60) {
        "刚刚"
    } else {
        val stringBuilder = StringBuilder()
        if (second > 60 * 60 * 24) {
            stringBuilder.append(second / (60 * 60 * 24)).append("天前")
        } else if (second > 60 * 60) {
            stringBuilder.append(second / (60 * 60)).append("小时前")
        } else {
            stringBuilder.append(second / 60).append("分钟前")
        }
        stringBuilder.toString()
    }
}


fun String.isPhoneNumber(): Boolean {
    // Only an eleven-character string reaches the regex, which requires a fixed three-digit prefix
    // followed by eight digits.
    return if (this.length != 11) false else Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(166)|(17[0-9])|(18[0-9])|(19[7|8|9]))\\d{8}$")
        .matcher(this).matches()
}

fun String.isAceNumber(): Boolean {
    // The value must be 8 to 15 letters or digits and must not be all digits.
    return if (this.length < 8) false else Pattern.compile("^(?![0-9]+$)[0-9A-Za-z]{8,15}$").matcher(this).matches()
}

fun String.isAcePassword(): Boolean {
    // The value must be 6 to 20 printable ASCII characters, with no space.
    return if (this.length < 6) false else Pattern.compile("^[\\x21-\\x7E]{6,20}$").matcher(this).matches()
}

fun String.isNumber(): Boolean {
    return Pattern.compile("^[0-9]{4}$").matcher(this).matches()
}

fun String.isURL(): Boolean {
    return (this.startsWith("http://") || this.startsWith("https://")) && this.length > 8
}

/***
 * long 类型 精确计算
 */
inline fun <T> Iterable<T>.sumByLong(selector: (T) -> Long): Long {
    var sum = 0L
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

fun getMD5(message: String): String {
    val digest: MessageDigest
    try {
        digest = MessageDigest.getInstance("MD5")
        // The text is encoded as UTF-8; on any exception the stack trace is printed and an empty
        // string is returned.
        digest.update(message.toByteArray())
        return bytesToHex(digest.digest())
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
    return ""
}

fun bytesToHex(bytes: ByteArray): String {
    val md5str = StringBuffer()
    var digital: Int
    for (i in bytes.indices) {
        // Signed bytes get 256 added, and each byte is padded to two hex digits: -1 becomes ff,
        // and 10 becomes 0a.
        digital = bytes[i].toInt()
        if (digital < 0) {
            digital += 256
        }
        if (digital < 16) {
            md5str.append("0")
        }
        md5str.append(Integer.toHexString(digital))
    }
    return md5str.toString()
}
