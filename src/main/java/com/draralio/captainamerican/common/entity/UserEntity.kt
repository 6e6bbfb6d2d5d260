/*
 * Models a user profile, with Gson annotations mapping the JSON keys and identity decided by
 * userID alone.
 */
package com.draralio.captainamerican.common.entity

import com.google.gson.annotations.SerializedName

/**
 * Filename : UserEntity
 * Description : 用户实体类
 */
open class UserEntity : SuperEntity() {
    @SerializedName("avatar_urls")
    var avatarUrls: List<String>? = null
    var gender = 0
    @SerializedName("is_follow")
    var isFollow = 0
    @SerializedName("share_info")
    var shareInfo: ShareInfoEntity? = null
    @SerializedName("user_type")
    var userType = 0
    var yltoken = ""
    /**
     * Defaults to "0", so two users built without an ID count as equal and share a hash.
     */
    @SerializedName("user_id")
    var userID = "0"
    @SerializedName("nickname")
    var nickName = ""
    @SerializedName("alias")
    var alias = ""
    var signature = ""
    var birthday = ""
    var city = ""
    @SerializedName("alias_can_change")
    var aliasCanChange = true
    @SerializedName("avatar")
    var avatar = ""

    /**
     * Two users with the same userID are equal; hashCode is derived from userID to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other is UserEntity && userID == other.userID) return true
        // Other types, and users with a different userID, fall back to Any.equals, which is
        // reference identity and so false for distinct objects.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return userID.hashCode()
    }
}
