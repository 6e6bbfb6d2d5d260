/*
 * Keeps two mutable values for its presenter: style, starting at 0, and lastPassword, starting
 * empty.
 */
package com.draralio.tech.app.adolescent

import com.zentanex.common.base.BaseModel

class AdolescentSetModel(adolescentSetPresenter: AdolescentSetPresenter) : BaseModel<AdolescentSetPresenter>(adolescentSetPresenter){
    var style = 0
    var lastPassword = ""
}
