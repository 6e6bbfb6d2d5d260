/*
 * Holds one shared Gson instance with default settings for JSON conversion.
 */
package com.zentanex.common.utils

import com.google.gson.Gson

val gson = Gson()
