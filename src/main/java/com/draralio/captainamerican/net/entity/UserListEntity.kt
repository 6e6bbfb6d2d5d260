/*
 * Holds one page of a user list: the users plus the server's last_pg value.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.UserEntity

/**
 * <p> 用户列表 </p>
 *
 */
class UserListEntity : BaseEntity() {

    val data: Data = Data()

    class Data {
        // Starts empty, so a page without an items key yields an empty list, not null.
        var items: MutableList<UserEntity> = mutableListOf()
        @SerializedName("last_pg")
        var lastPage: Int = 0
    }
}
