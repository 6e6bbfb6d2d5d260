/*
 * Mutable holder that carries an ad entity, its source label and a context together.
 */
package com.draralio.captainamerican.helpers

import android.content.Context
import com.draralio.sdk.ui.ad.AdEntity

class AdJumpEvent {
    var from:String = ""
    var adEntity:AdEntity? = null
    var context:Context? = null
}
