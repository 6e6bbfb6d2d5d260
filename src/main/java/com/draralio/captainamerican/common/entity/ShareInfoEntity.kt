/*
 * Holds the title, description and link of shareable content, each empty by default.
 */
package com.draralio.captainamerican.common.entity

/**
 * Filename : ShareInfoEntity
 * Description : 分享实体
 */
class ShareInfoEntity : SuperEntity() {
    var desc: String = ""
    var title: String = ""
    var url: String = ""
}
