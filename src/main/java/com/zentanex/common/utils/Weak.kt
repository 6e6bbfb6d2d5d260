/*
 * Used with by. Each set swaps in a new WeakReference, so the property never keeps its value
 * alive; thisRef and property are ignored.
 */
package com.zentanex.common.utils

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * 弱引用属性代理：只持有对象的弱引用，对象被回收后读到的是 null。
 */
class Weak<T> {

    private var reference: WeakReference<T>? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference?.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // A null value drops the reference, so the getter reads null again.
        reference = if (value == null) null else WeakReference(value)
    }
}
