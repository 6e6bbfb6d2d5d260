/*
 * Presenter for AdolescentIntroductionActivity that finishes the activity when an event message
 * with message type -1 arrives.
 */
package com.draralio.tech.app.adolescent

import com.zentanex.common.base.ActivityPresenter
import com.zentanex.common.event.EventMsg

class AdolescentIntroductPresenter : ActivityPresenter<AdolescentIntroductModel, AdolescentIntroductionActivity>() {
    override fun onMessage(eventMessage: EventMsg) {
        if (eventMessage.messageType == -1) {
            activity?.finish()
        }
    }
}
