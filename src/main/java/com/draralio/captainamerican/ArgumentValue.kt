/*
 * Sixteen Serializable constants that name screens, pages, video lists and report targets, so they
 * can be stored in a Bundle.
 */
package com.draralio.captainamerican

import java.io.Serializable

/**
定义参数值类型
 */
enum class ArgumentValue : Serializable {
    EDIT,
    MAIN,
    DRAFT,
    HOME_VIEWPAGER,
    MINE_ACTIVITY,
    VIDEO_TYPE_MINE,
    VIDEO_TYPE_LIKE,
    VIDEO_TYPE_SAME,
    VIDEO_TYPE_FOLLOW,
    REPORT_USER,
    REPORT_VIDEO,
    MESSAGE_PAGE_LIKE,
    MESSAGE_PAGE_COMMENT,
    MESSAGE_PAGE_FANS,
    AVATAR_PAGE_PERSONAL,
    AVATAR_PAGE_REGISTER,
}
