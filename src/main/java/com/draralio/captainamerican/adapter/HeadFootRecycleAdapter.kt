/*
 * Shows an optional header row, the data rows and an optional footer row in one RecyclerView.
 * getItemViewType maps position 0 to the header and the last position to the footer, but only when
 * their factories exist. onCreateViewHolder picks the factory by that type, and only normal rows
 * get the click callback. When a header factory is present, data indexes are shifted down by one,
 * both when binding and when reporting clicks.
 */
package com.draralio.captainamerican.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.draralio.captainamerican.viewholder.BaseViewHolder

open class HeadFootRecycleAdapter(private val createHeadHolder:((Context) -> BaseViewHolder)? = null,
                             private val createNormalHolder: (Context) -> BaseViewHolder,
                             private val createFootHolder: ((Context) -> BaseViewHolder)? = null,
                             private var clickItem: ((View, Int) -> Unit)? = null) : BaseRecycleAdapter<com.draralio.captainamerican.viewholder.BaseViewHolder>() {


    /**
     * These view-type codes are returned by getItemViewType and matched in onCreateViewHolder.
     */
    private var head = 0
    private val normal = 1
    private val foot = 2


    override fun onBindViewHolder(holder: com.draralio.captainamerican.viewholder.BaseViewHolder, position: Int) {
        // Example with a header, 3 items and a footer: positions 1 to 3 bind items 0 to 2.
        // Position 0 and the footer at 4 fail the checks and bind nothing.
        if (createHeadHolder == null) { if (position<(data?.size?:0)) data?.get(position)?.let { holder.bindViewHolder(position, it, data) } }
        else if (position-1<(data?.size?:0)&&position!=0) data?.get(position-1)?.let { holder.bindViewHolder(position-1, it, data) }//去掉headView的position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): com.draralio.captainamerican.viewholder.BaseViewHolder {
        val holder =
                if (viewType == head) createHeadHolder!!(parent.context) else if (viewType == foot) createFootHolder!!(parent.context) else createNormalHolder(parent.context)

        if (viewType == normal) {
            clickItem?.apply {
                // The header row is subtracted so the callback receives the data index, not the
                // adapter position.
                holder.itemView.setOnClickListener { v -> this(v, holder.adapterPosition - if(createHeadHolder==null) 0 else 1 ) }
                holder.proxyClick()
            }
        }
        return holder
    }


    override fun getItemViewType(position: Int): Int {
        return when{position==0&&createHeadHolder!=null->head
            position  == itemCount-1&&createFootHolder!=null -> foot
            else-> normal }

    } //获得具体的类型(传递给oncreate方法的参数)


    override fun getItemCount(): Int {
        // Example: 3 items with both a header and a footer gives 5 rows.
        return (data?.size ?: 0) + (createFootHolder?.let { 1 }
                ?: 0) + (createHeadHolder?.let { 1 }?:0)
    }
}
