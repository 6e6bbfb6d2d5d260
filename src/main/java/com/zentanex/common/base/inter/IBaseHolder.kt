/*
 * Holder contract: build views inside an Anko _ConstraintLayout receiver and react to window
 * attach and detach.
 */
package com.zentanex.common.base.inter

import org.jetbrains.anko.constraint.layout._ConstraintLayout

interface IBaseHolder {
    fun _ConstraintLayout.createView()
    fun onViewAttachedToWindow()
    fun onViewDetachedFromWindow()
}
