/*
 * Lays out an optional header row, then the data items, then an optional footer row, building
 * holders from the factories passed in. getItemViewType maps a position to the header type, the
 * footer type, or a per-item type from getType, defaulting to normal. onCreateViewHolder picks the
 * matching factory, and onBindViewHolder shifts the position back by one when a header exists to
 * find the item. Click callbacks are wired once per holder at creation and read the position
 * stored at bind time.
 */
package com.zentanex.common.ui.recycleView

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 *  主要是用于复杂的控件设计,只需要传递一个构造,和数据就行
 *
 */

open class CommonRecycleAdapter<D : Any>
/**
 *  createHeadHolder,createFootHolder 用于创建头部和尾部的View
 */
    (
    private val createViewHolder: (Context, Int) -> BaseViewHolder<D>,
    private val createHeadHolder: ((Context) -> BaseViewHolder<*>)? = null,
    private val createFootHolder: ((Context) -> BaseViewHolder<*>)? = null,
    private var clickItem: ((view: View, position: Int) -> Unit)? = null,
    private var getType: ((data: D, position: Int) -> Int)? = null,
    private var itemCount: (() -> Int)? = null
) : BaseRecycleAdapter<BaseViewHolder<*>, D>() {
    /**
     * 头部的类型
     */
    private val head = 15728641

    /**
     * 普通条目的类型
     */
    private val normal = 1

    /**
     * 尾部的类型
     */
    private val foot = 15728642

    /**
     * 返回itemView的类型,扩展了默认的getType(data:D)
     *
     * @param position
     * @return 返回需要绘制的[position]控件的类型
     */
    override fun getItemViewType(position: Int): Int {
        // Offset of the first data row: 1 with a header, otherwise 0.
        val headPosition = if (createHeadHolder == null) 0 else 1
        return when {
            createHeadHolder != null && position == 0
            -> head
            // The footer sits right after the last item: with a header and 3 items, position 4
            // gives 4 - 1 == 3, so it is the footer.
            createFootHolder != null && position - headPosition == (data?.size
                ?: 0)
            -> foot
            else -> data?.getOrNull(position - headPosition)?.let {
                this.getType?.invoke(
                    it,
                    position - headPosition
                ) ?: normal
            } ?: super.getItemViewType(position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {

        val holder = when (viewType) {
            head -> {
                // createViewHolder is used only when no header factory was given.
                createHeadHolder?.invoke(parent.context)?.let { it }
                    ?: createViewHolder(parent.context, viewType)
            }
            foot -> {
                createFootHolder?.invoke(parent.context)?.let { it }
                    ?: createViewHolder(parent.context, viewType)
            }
            else -> createViewHolder(parent.context, viewType)
        }


        // The lambda reads viewHolderPosition at click time, so it reports the most recent bind
        // position, header included.
        clickItem?.let { event ->
            holder.itemView.setOnClickListener {
                event.invoke(
                    it,
                    holder.viewHolderPosition
                )
            }
            holder.proxyClick()
        }



        return holder
    }

    /**
     * 去掉头部占用的位置后,绑定对应位置的数据
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // Stored unshifted, so click callbacks receive adapter positions rather than item indexes.
        holder.viewHolderPosition = position
        // Header and footer positions find no item and are left unbound.
        data?.getOrNull(position - (if (createHeadHolder == null) 0 else 1))?.let {
            bindViewHolder((holder as BaseViewHolder<D>), it)
        }
    }

    private fun bindViewHolder(holder: BaseViewHolder<D>, item: D) {
        // data is non-null here because the caller has just read the item from it.
        holder.onBindViewHolder(item, data!!)
    }

    /**
     * When itemCount is given, it replaces the sum; otherwise a header, 5 items and a footer give
     * 7.
     */
    override fun getItemCount(): Int =
        itemCount?.invoke() ?: ((data?.size ?: 0) + (if (createHeadHolder == null) 0 else 1) + (if (createFootHolder == null) 0 else 1))


}
