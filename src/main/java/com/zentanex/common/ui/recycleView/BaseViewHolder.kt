/*
 * A base RecyclerView holder that keeps the item it shows and the full list, tracks whether its
 * view is attached, and can read back the click listener already set on its view. Each constructor
 * takes or builds the item view, and if that view is an Anko _ConstraintLayout it calls createView
 * on it. The adapter calls onBindViewHolder, which stores the data before handing off to
 * bindViewHolder.
 */
package com.zentanex.common.ui.recycleView

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zentanex.common.base.inter.IBaseHolder
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.constraintLayout
import java.lang.reflect.InvocationTargetException

abstract class BaseViewHolder<D : Any> : RecyclerView.ViewHolder, IBaseHolder {

    /**
     * Resolved once, on first read, so a listener set on itemView after that read is not
     * reflected.
     */
    val onClickListener by lazy { getClick() }
    var data: D? = null
    var dataList: List<D>? = null
    /**
     * Set by the adapter at bind time to the raw adapter position, which counts a header row when
     * there is one.
     */
    var viewHolderPosition = 0


    /**
     * The factory runs before super, so the view already exists when createView is called.
     */
    constructor(createViewHolder: () -> View) : super(createViewHolder()) {
        if (itemView is _ConstraintLayout)
            (itemView as _ConstraintLayout).createView()
    }

    constructor(itemView: View) : super(itemView) {
        if (itemView is _ConstraintLayout)
            itemView.createView()
    }

    /**
     * Uses an empty constraint layout built from the context as the item view.
     */
    constructor(context: Context) : super(context.constraintLayout {}) {
        if (itemView is _ConstraintLayout)
            (itemView as _ConstraintLayout).createView()
    }

    private var _isViewAttached = false
    val isViewAttached get() = _isViewAttached


    override fun onViewAttachedToWindow() {
        _isViewAttached = true
    }

    override fun onViewDetachedFromWindow() {
        _isViewAttached = false
    }


    /**
     * Data and list are stored first, so subclasses can read dataList inside bindViewHolder.
     */
    fun onBindViewHolder(data: D, dataList: List<D>) {
        this.data = data
        this.dataList = dataList
        bindViewHolder(data)
    }

    /**
     * The adapter calls this right after installing its click listener; the default does nothing.
     */
    open fun proxyClick() {}

    /**
     * [data] 当前控件需要显示的对象
     */
    abstract fun bindViewHolder(data: D)


    /**
     * 通过反射取出itemView当前设置的点击监听,取不到时返回一个空监听
     */
    private fun getClick(): View.OnClickListener {
        // A no-op fallback, returned when no listener is set or the reflective lookup throws.
        var click: View.OnClickListener = View.OnClickListener { }
        try {
            val m =
                View::class.java.getDeclaredMethod("getListenerInfo")
            m.isAccessible = true
            val mListenerInfo = m.invoke(itemView)
            val mListenerInfoObject =
                mListenerInfo.javaClass
            val mOnClickListenerFiled =
                mListenerInfoObject.getDeclaredField("mOnClickListener")
            mOnClickListenerFiled.isAccessible = true


            // A null field keeps the no-op fallback.
            if (mOnClickListenerFiled[mListenerInfo] != null)
                click = mOnClickListenerFiled[mListenerInfo] as View.OnClickListener


        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } finally {

        }

        return click
    }

}
