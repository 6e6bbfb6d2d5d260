/*
 * Success callback for a play lookup that copies the resolved URL onto the list item and then
 * notifies the optional listener.
 */
package com.draralio.captainamerican.viewholder

import com.draralio.captainamerican.net.entity.VideoListEntity
import com.draralio.captainamerican.net.entity.VideoPlayEntity

internal class LoadVideoPlaySuccessHandler(private val data: VideoListEntity.Item, private val success: (() -> Unit)?) : (VideoPlayEntity) -> Unit {
    override fun invoke(entity: VideoPlayEntity) {
        // The URL is stored before the listener runs, so the listener can already read playUrl
        // from the item.
        data.playUrl = entity.getUrl()
        success?.invoke()
    }
}
