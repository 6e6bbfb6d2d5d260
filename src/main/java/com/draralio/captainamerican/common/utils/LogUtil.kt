/*
 * Wraps android.util.Log so that each level writes only when AppConfig.DEBUG is set, with the tag
 * defaulting to Ace.
 */
package com.draralio.captainamerican.common.utils

import android.util.Log

import com.draralio.captainamerican.AppConfig

/**
 * Filename : LogUtil
 * Description : LOG
 */

fun e(tag: String = "Ace", content: String) {
    if (AppConfig.DEBUG) Log.e(tag, content)
}
fun d(tag: String = "Ace", content: String) {
    if (AppConfig.DEBUG) Log.d(tag, content)
}

fun w(tag: String = "Ace", content: String) {
    if (AppConfig.DEBUG) Log.w(tag, content)
}
