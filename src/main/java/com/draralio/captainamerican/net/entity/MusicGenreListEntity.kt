/*
 * Paged genre list response. Unlike in MusicListEntity, both data and its items may be null, so
 * callers must null-check both.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName

/**
 * @Description: 歌曲类型列表实体类
 */
class MusicGenreListEntity : BaseEntity() {

    var data: Data? = null

    class Data {
        @SerializedName("last_pg")
        var lastPage: Int = 1
        var items: List<MusicGenreEntity>? = null
    }
}
