/*
 * Activity contract: build the layout in createLayout, and supply a loading dialog.
 */
package com.zentanex.common.base.inter

interface IBaseActivity : IBaseUI {
    fun createLayout()
}
