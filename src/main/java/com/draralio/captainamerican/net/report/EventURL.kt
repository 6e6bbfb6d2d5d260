/*
 * Lists report endpoints as relative paths, the form EventReport's url setter expects because it
 * prepends Net.getReportUrl().
 */
package com.draralio.captainamerican.net.report

enum class EventURL(val value:String) {
    BOOTSTRAP("system/bootstrap"), SYSTEM_EXIT("system/exit"),
    VIDEO_SHOW("video/videoshow"), VIDEO_PLAY("video/videoplay"),
    VIDEO_BUFFER("video/videobuffer"), VIDEO_PLAY_COMPLETE("video/videoplaytm"),
    EVENT_UGC_EVENT("event/ugcevent"), EVENT_UGC_ACTION("event/ugcaction"),
    EVENT_HEART_BEAT("event/heartbeat"), EVENT_SHARE("event/event"),
    EVENT_COMMENT("event/comment"), UGC_PATH("ugc/ugcpath"),
    AUDIO_SHOW("audio/audioshow"), AUDIO_BUFFER("audio/audiobuffer"),
    ;
}
