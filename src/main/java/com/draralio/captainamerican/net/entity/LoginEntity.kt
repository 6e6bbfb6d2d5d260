/*
 * Login response. data stays null when the JSON lacks it. Otherwise it holds the registration
 * flag, the user and a login method that defaults to 4.
 */
package com.draralio.captainamerican.net.entity

import com.google.gson.annotations.SerializedName
import com.draralio.captainamerican.common.entity.UserEntity

class LoginEntity: BaseEntity() {

    var data: Data? = null

   class Data {
        @SerializedName("is_register")
        var isRegister: Boolean = false
        var user: UserEntity? = null
       @SerializedName("login_method")
        var loginMethod: Int = 4 // 1 微信登录　2 qq登录  3 其他登录方式 4.今日头条登录
   }

}
