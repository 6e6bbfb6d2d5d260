/*
 * Extension helpers shared by the app layer. Fragment add, show, hide and replace calls each run
 * as one transaction through inTransaction. List helpers mutate the list and then run a callback
 * on it. Null-or-empty checks either return a Boolean or run a lambda only when their condition
 * holds. timeTask and delayTask run work on the main thread through coroutines launched in
 * GlobalScope, so they are not tied to any lifecycle.
 */
package com.draralio.captainamerican

import android.os.Environment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.gson.Gson
import com.draralio.tech.common.util.FSDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * name：App层运用的扩展函数
 */

val gsonInstance = Gson()

//——————————————————————————————Fragment操作——————————————————————————————
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    fragmentTransaction.func()
    // commitAllowingStateLoss does not throw when the host has already saved its state. In that
    // case the change can be lost if the activity is later restored.
    fragmentTransaction.commitAllowingStateLoss()
}

inline fun FragmentActivity.addFragment(fragment: Fragment, container: Int, tag: String?) {
    supportFragmentManager.inTransaction {
        add(container, fragment, tag)
    }
}

/**
 * Fragment receivers use childFragmentManager, so the added fragment is nested in the caller's own
 * view hierarchy; activity receivers use supportFragmentManager instead.
 */
inline fun Fragment.addFragment(fragment: Fragment, container: Int, tag: String?) {
    childFragmentManager.inTransaction {
        add(container, fragment, tag)
    }
}

inline fun FragmentActivity.showFragment(fragment: Fragment) {
    supportFragmentManager.inTransaction {
        show(fragment)
    }
}

inline fun Fragment.showFragment(fragment: Fragment) {
    childFragmentManager.inTransaction {
        show(fragment)
    }
}

inline fun FragmentActivity.hideFragment(fragment: Fragment) {
    supportFragmentManager.inTransaction {
        hide(fragment)
    }
}

inline fun Fragment.hideFragment(fragment: Fragment) {
    childFragmentManager.inTransaction {
        hide(fragment)
    }
}

inline fun FragmentActivity.replaceFragment(fragment: Fragment, container: Int, tag: String?) {
    supportFragmentManager.inTransaction {
        replace(container, fragment, tag)
    }
}


//——————————————————————————————扩展MutableList的一些函数——————————————————————————————
//添加list后的回调
fun <E> MutableList<E>.addList(elements: Collection<E>, notifyBlock: MutableList<E>.() -> Unit) {
    addAll(elements)
    notifyBlock()
}

//添加对象后的回调
fun <E> MutableList<E>.add(element: E, notifyBlock: MutableList<E>.() -> Unit) {
    add(element)
    notifyBlock()
}

//删除对象后的回调
fun <E> MutableList<E>.removeAt(index: Int, notifyBlock: MutableList<E>.() -> Unit): E {
    // notifyBlock runs with the list as receiver and only after the element is removed. An
    // out-of-range index throws before the callback runs, and the removed element is returned.
    val listE = removeAt(index)
    notifyBlock()
    return listE
}

//——————————————————————————————扩展判空函数——————————————————————————————
fun <T> Collection<T>?.isNotEmptyOrNull(): Boolean {
    // A null collection counts as empty, so this returns false for both null and empty.
    if (this == null) {
        return false
    }
    return !this.isEmpty()
}

fun <T> Collection<T>?.isNotEmptyOrNullC(action: (Collection<T>) -> Unit) {
    if (this != null && !this.isEmpty()) {
        action(this)
    }
}

fun <T> Collection<T>?.isEmptyOrNull(): Boolean {
    if (this == null) {
        return true
    }
    return this.isEmpty()
}

fun <T> List<T>?.isNotEmptyOrNullList(action: List<T>.() -> Unit) {
    if (this != null && !this.isEmpty()) {
        action()
    }
}

fun <T> Collection<T>?.isEmptyOrNull(action: () -> Unit) {
    if (this == null || this.isEmpty()) {
        action()
    }
}

fun String?.isNotEmptyAndNull(action: String.() -> Unit) {
    if (this != null && this.length > 0) {
        action()
    }
}

fun <T> T?.isNotNull(action: T.() -> Unit) {
    if (this != null) {
        action()
    }
}

//—————————————————————————判断内存——————————————————————————

fun hasSDCard() = (!FSDevice.isSensitiveEnable().not() && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED)


//—————————————————————————计时器——————————————————————————
fun timeTask(interval: Long = 20, action: (time: Long) -> Unit): Job {
    // The returned Job must be cancelled, or the loop runs until the process ends. Each tick
    // passes the milliseconds since the previous tick ended. For example, with interval 20 and an
    // action taking 5 ms, nowTime is reset after the action, so about 20 is reported rather than
    // 25.
    return GlobalScope.launch(Dispatchers.Main) {
        var nowTime = System.currentTimeMillis()
        while (this.isActive) {
            delay(interval)
            action(System.currentTimeMillis() - nowTime)
            nowTime = System.currentTimeMillis()
        }
    }
}

fun delayTask(delay: Long, action: () -> Unit) {
    // The launched Job is not returned, so callers cannot cancel the pending action.
    GlobalScope.launch(Dispatchers.Main) {
        delay(delay)
        action()
    }
}
