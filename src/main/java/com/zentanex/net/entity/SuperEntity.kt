/*
 * Serializable root entity carrying the isLogin flag that responses report.
 */
package com.zentanex.net.entity

import java.io.Serializable

/**
 * 描述：实体基类
 */
open class SuperEntity : Serializable {
    var isLogin = 0
}
