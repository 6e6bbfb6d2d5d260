/*
 * Lists relative endpoint paths for user video and follow or fan lists; each constant is
 * Serializable so it can be stored or passed in serialized form.
 */
package com.draralio.captainamerican.net

import java.io.Serializable

enum class PathNet(val value: String) : Serializable {

    MY_VIDEO_LIST("user/videolist"),
    LIKE_VIDEO_LIST("user/video/likelist"),
    FOLLOW_UPDATE_VIDEO("user/other/video/updatelist"),
    FOLLOW("user/other/likelist"),
    FANS("user/other/fanlist"),
    FOLLOW_UPDATE_USER("user/other/updatelist")
}
