package com.draralio.captainamerican.viewholder

import android.view.View

/**
 * desc: 常规子控件的实现
 */
class CommonViewHolder (itemView: View) : BaseViewHolder(itemView)
