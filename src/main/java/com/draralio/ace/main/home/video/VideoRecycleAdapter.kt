/*
 * Creates row holders from the supplied factory and, when a click callback is given, wires each
 * row's click to it. As rows scroll off screen, any AceVideoHolder has stop() called on it. As
 * rows come back on screen, the holder is rebound to the current data item and reports an ad
 * impression if its data is an AdEntity.
 */
package com.draralio.ace.main.home.video

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.draralio.captainamerican.adapter.CommonRecycleAdapter
import com.draralio.captainamerican.viewholder.AceVideoHolder
import com.draralio.captainamerican.viewholder.BaseViewHolder
import com.draralio.sdk.ui.ad.AdEntity
import com.draralio.sdk.ui.ad.AdReport
import java.util.LinkedList

class VideoRecycleAdapter : CommonRecycleAdapter {

    val holders = LinkedList<BaseViewHolder>()

    constructor(createCustomHolder: (context: Context) -> BaseViewHolder) : super(createCustomHolder)
    constructor(createCustomHolder: (context: Context) -> BaseViewHolder, clickItem: (view: View, position: Int) -> Unit) : super(createCustomHolder, clickItem)


    /**
     * The position is read from adapterPosition when the click happens, not when the holder is
     * created, so a recycled holder reports the row it currently shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        parent.run {
            val holder = createCustomHolder.invoke(context)
            clickItem?.run {
                holder.itemView.setOnClickListener { this@run.invoke(it, holder.adapterPosition) }
                holder.proxyClick()
            }
            return holder
        }
    }

    /**
     * Only AceVideoHolder rows are acted on; other holders detach with no extra work.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        if (holder is AceVideoHolder) {
            holder.stop()
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is AceVideoHolder) {
            val index = holder.adapterPosition
            // adapterPosition is -1 while the holder has no position, and data may have shrunk, so
            // the range check avoids an out-of-bounds read. Null items are skipped.
            if (index >= 0 && index < data.size) {
                val item = data[index]
                item?.run {
                    holder.updateView(item)
                }
            }

            // The impression uses the holder's own data, whether or not the rebind above ran.
            if (holder.data is AdEntity) {
                val ad = holder.data as AdEntity
                AdReport.getInstance().reportShow(ad, holder.itemView);
            }

        }
    }
}
