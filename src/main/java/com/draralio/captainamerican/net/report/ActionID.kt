/*
 * Names user actions for reporting, and each constant carries its lowercase wire string in value.
 */
package com.draralio.captainamerican.net.report

/**
 * Callers should read value for the string form, since the constant names differ from it.
 */
enum class ActionID(val value:String) {
    CLICK_USER("clickuser"),
    CLICK_LIKE("clicklike"),
    CLICK_COMM("clickcomm"),
    CLICK_SHARE("clickshare"),
    CLICK_MUSIC("clickmusic"), /* 点击音乐 */
    TAB_CHANGE("tabchange"), /* 切换tab */
    CLICK_UPLOAD("clickupload"), /* 点击上传 */
    CLICK_STYLE("clickstyle"),             /* 点击样式 */
    LIKE_AUDIO("likeaudio"),           /* 收藏音乐 */
    LIST_VIDEO("listvideo"),           /* 音频关联视频列表 */
    CLICK_HOT("clickhot"),   /* 选定热词 */
    CLICK_LOCAL("clicklocal"),      /* 选择本地视频 */
    CLICK_MY_COLLECT("clickmycollect"),
    CLICK_CANCEL("clickcancel"),
}
