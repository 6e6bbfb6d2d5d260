/*
 * Base view holder that keeps the bound item in data and exposes the click listener already set on
 * itemView. It also offers empty attach, detach and click hooks. onClickListener reads View's
 * private listener record by reflection, so set the listener before the first read. Any failure
 * falls back to a no-op listener.
 */
package com.draralio.captainamerican.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import java.lang.reflect.InvocationTargetException

/**
 * desc: 1、实现onBindViewHolder 接口方法 这样我们就可以在这个接口中 进行任意类型 view 的实现
 *       2、事件统一采用反射onClickListener 模式
 *       3、recyclerView的 childView 统一采用 onViewAttachTOWindow的绑定和onViewDetachFromWindows的解绑
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Overrides should call super so that data holds the bound item. position and dataList are
     * unused here.
     */
    open fun bindViewHolder(position : Int, data: Any, dataList : Any){
        this.data = data
    }

    var data: Any? = null
        set(data) {
            field = data
        }

    /**
     * Built once and cached by lazy, so a listener set on itemView after the first read is never
     * seen.
     */
    val onClickListener: View.OnClickListener by lazy {
        getClick()
    }

    open fun proxyClick() {}

    open fun onViewAttachedToWindow() {}

    open fun onViewDetachedFromWindow() {}


    // 通过反射取出 itemView 已设置的点击监听，取不到时返回空实现
    private fun getClick(): View.OnClickListener {
        val default = View.OnClickListener { }
        try {
            val getListenerInfo = View::class.java.getDeclaredMethod("getListenerInfo")
            getListenerInfo.isAccessible = true
            val listenerInfo = getListenerInfo.invoke(itemView)
            val clickListenerFile = listenerInfo.javaClass.getDeclaredField("mOnClickListener")
            clickListenerFile.isAccessible = true
            // The field is null when no click listener was set, and the no-op default is returned.
            return if (clickListenerFile.get(listenerInfo) != null) {
                clickListenerFile.get(listenerInfo) as View.OnClickListener
            } else {
                default
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            // Other throwables, such as a ClassCastException from the cast above, also yield the
            // no-op listener.
            return default
        }
        return default
    }

}
