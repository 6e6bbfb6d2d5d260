/*
 * Paged audio list response. data and items start non-null, so a missing key still leaves an empty
 * list and lastPage 1.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import java.util.LinkedList

/**
 * @Description: 音乐列表实体类
 */
class MusicListEntity : BaseEntity() {

    var data: Data = Data()

    class Data {
        @SerializedName("last_pg")
        var lastPage: Int = 1
        var items = LinkedList<AudioEntity>()
    }
}
