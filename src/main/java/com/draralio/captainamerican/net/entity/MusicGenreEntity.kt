/*
 * One music genre parsed from JSON, with an id, a name and an icon list that stays null when the
 * icon key is absent.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.SuperEntity

/**
 * @Description: 歌曲类型实体类
 */
class MusicGenreEntity : SuperEntity() {
    // 分类
    @SerializedName("genre_id")
    var genreID: String = ""
    @SerializedName("genre_name")
    var genreName: String = ""
    // icon
    var icon: List<String>? = null
}
