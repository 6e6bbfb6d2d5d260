/*
 * Holds the reply to publishing a video; its optional data carries only the returned file_id.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName

/**
 * <p> 发布视频 </p>
 */
class ReleaseVideoEntity : BaseEntity() {

    var data: ReleaseVideoEntity.Data? = null

    class Data {
        @SerializedName("file_id")
        var fileID: String = ""
    }
}
