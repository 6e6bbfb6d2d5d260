package com.draralio.captainamerican.net.report

/**
 * 页面枚举
 *
 */
enum class EventPage(val value:String) {

    /**
     * Each page's string is in value; the comment beside each constant gives the page it stands
     * for.
     */
    SAME_STYLE("samemusicpage"),            // 打开同款页
    FOLLOW_PAGE("followtabpage"),       //关注页面
    MINE_PAGE("personaltabpage"),  //我的页面
    OTHER_PAGE("otherpersonalpage"), // 他人页
    VIDEO_LIST_PAGE("videolistpage"), // 播放页（页面列表）
    HOME_PAGE("acepage"),// 首页
    RECORD_PAGE("shotpage"),         // 拍摄页
    EDIT_VIDEO_PAGE("editpage"),         // 视频编辑页
    ALBUM_EDIT_PAGE("albumpage"),        // 相册编辑页
    RELEASE_VIDEO_PAGE("publishpage"),   // 视频发布页
    DRAFT_VIDEO_PAGE("draftlistpage"),   // 草稿列表页
    SELECT_MUSIC_PAGE("musichomepage"),     // 选择音乐页面
    CHANGE_MUSIC_PAGE("changemusicpage"),   // 更换音乐页面
    MUSIC_LIST_PAGE("musicstylepage"),      // 分样式视频列表,音频点击 音频关联视频列表

}
