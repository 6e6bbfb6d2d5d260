/*
 * Builds RecyclerView rows from a holder factory. onCreateViewHolder makes each holder with the
 * parent's context and, when a click callback is set, links the row's click to it.
 * onBindViewHolder hands the item at a position, together with the whole list, to the holder. The
 * row count comes from the optional count supplier, or else from the list size.
 */
package com.draralio.captainamerican.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.draralio.captainamerican.viewholder.BaseViewHolder

open class CommonRecycleAdapter(val createCustomHolder: (Context) -> BaseViewHolder
                               ) : BaseRecycleAdapter<com.draralio.captainamerican.viewholder.BaseViewHolder>() {

    var clickItem: ((View, Int) -> Unit)? = null //相当于点击onclick监听

    /**
     * Optional count supplier. When it is absent or returns null, getItemCount falls back to the
     * data size.
     */
    private var itemCount: (() -> Int?)? = null

    constructor(createCustomHolder: (Context) -> BaseViewHolder,
                clickItem: (View, Int) -> Unit) : this(createCustomHolder) {
        this.clickItem = clickItem
    }

    constructor(createCustomHolder: (Context) -> BaseViewHolder,
                itemCount: () -> Int?,
                clickItem: (View, Int) -> Unit) : this(createCustomHolder) {
        this.clickItem = clickItem
        this.itemCount = itemCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.draralio.captainamerican.viewholder.BaseViewHolder {
        val holder = createCustomHolder(parent.context)
        clickItem?.apply {
            // The position is read when the click happens, not when the holder is created, because
            // one holder is rebound to different rows as the list scrolls.
            holder.itemView.setOnClickListener { v -> this(v, holder.adapterPosition) }
            holder.proxyClick()
        }
        return holder
    }

    override fun onBindViewHolder(holder: com.draralio.captainamerican.viewholder.BaseViewHolder, position: Int) {
        data?.apply {
            // A null entry in the list is not passed to the holder.
            this[position]?.let { holder.bindViewHolder(position, it, this) }
        }

    }

    override fun onBindViewHolder(holder: com.draralio.captainamerican.viewholder.BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItemCount(): Int {
        // Example: with no supplier and a list of 5, this returns 5. With no list, it returns 0.
        return itemCount?.invoke() ?: (data?.size ?: 0)
    }


}
