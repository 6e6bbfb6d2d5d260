/*
 * Shared response envelope that the entity classes below extend with their own data. equals sends
 * a same-class comparison to equalsWith, which subclasses can override.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.SuperEntity

/**
 * @Description: 基本返回字段类
 */
open class BaseEntity : SuperEntity() {

    var retcode: String = ""
    var retmsg: String = ""
    var extra: Extra = Extra()

    class Extra : SuperEntity() {
        @SerializedName("avail_login")
        var availLogin: Int = 0
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        // This compares exact runtime classes rather than using an is-check. A parent instance and
        // a subclass instance therefore go to super.equals, not to equalsWith.
        if (other::class == this::class) {
            return equalsWith(other)
        }
        return super.equals(other)
    }

    open fun equalsWith(other: Any): Boolean {
        return super.equals(other)
    }
}
