/*
 * Its constant's name is the SharedPreferences file name used by PreferenceUtil.
 */
package com.draralio.captainamerican

/**
 * 本地存储配置类
 *
 */

enum class PreferenceConfig {
    PREFERENCE_NAME
}
