/*
 * Mobile-number check response. registerStatus is read-only to callers, yet Gson still fills it
 * through field reflection.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName

class MobileCheckEntity : BaseEntity() {

    var data: Data? = null

    class Data {

        /**
         * 1是用户存在，0是用户不存在
         */
        @SerializedName("register_status")
        var registerStatus: Int = 0
            private set
    }
}
