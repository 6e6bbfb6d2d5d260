/*
 * Each constant's name string is the actual key written to SharedPreferences.
 */
package com.draralio.captainamerican

/**
 * 存储所使用的键值
 *
 */
enum class PreferenceKey {
    USER_ENTITY,
    IS_FIRST,
    CAMERA_INDEX,
    LOGIN_METHOD,
    ADOLESCENT_PASSWORD,
    ADOLESCENT_TIME,
    ADOLESCENT_SWITCH,
    ADOLESCENT_TOTAL,
    ADOLESCENT_DATA,
}
