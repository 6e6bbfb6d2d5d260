/*
 * Click handler that dismisses the holder, sets the global canPlay flag, and then plays the
 * holder's video if it has a URL.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import com.draralio.captainamerican.AppConfig
import com.draralio.captainamerican.net.entity.VideoListEntity
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.dismissAndPlayOnClick(holder: AceVideoHolder, view: View?) {
    holder.dismiss()
    AppConfig.canPlay = true
    (holder.data as? VideoListEntity.Item)?.playUrl?.let {
        holder.play(it)
    }
}
