/*
 * The top-level function e logs content at error level through android.util.Log under tag.
 */
package com.zentanex.common.utils

import android.util.Log

/**
 * Filename : LogUtil
 * Description : LOG
 */

fun e(tag: String, content: String) {
    Log.e(tag, content)
}
