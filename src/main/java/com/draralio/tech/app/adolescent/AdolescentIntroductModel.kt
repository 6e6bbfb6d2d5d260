/*
 * Binds the introduction screen's presenter to the common base model.
 */
package com.draralio.tech.app.adolescent

import com.zentanex.common.base.BaseModel

class AdolescentIntroductModel(presenter: AdolescentIntroductPresenter) : BaseModel<AdolescentIntroductPresenter>(presenter)
