/*
 * Footer row for a paged list: a small progress bar beside a status label, centred in a horizontal
 * row. Callers drive it only by assigning state. The setter shows or hides the whole footer and
 * the spinner, then sets the label from textStr using the state's value as an index. Until state
 * is first assigned, the footer shows the spinner and the loading text, because the initial RESET
 * value is stored without running the setter.
 */
package com.zentanex.common.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class LoadFootView : RelativeLayout {

    lateinit var footProgress: ProgressBar
    lateinit var footView: TextView

    /**
     * Labels are indexed by LoadingState.value, so their order must match those values, and a
     * replacement array needs at least as many entries.
     */
    var textStr = arrayOf("加载完毕", "正在加载...", "加载失败", "没有更多了")

    var state = LoadingState.RESET
        set(value) {
            field = value
            when (value) {
                LoadingState.LOADING -> showLoading()  //正在加载时显示进度条和加载文本
                LoadingState.RESET -> { //初始状态隐藏底部视图
                    hideLoading()
                }
                LoadingState.LOAD_ERROR -> { //加载错误显示文本
                    loadError()
                }
                LoadingState.HAS_NO_MORE -> {
                    hasNoMore()
                }
            }
            // This runs after every branch, so each state also updates the label; a value outside
            // the array's range throws here.
            footView.text = textStr[state.value]
        }

    constructor(context: Context) : super(context) {
        linearLayout {
            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            gravity = Gravity.CENTER  //居中显示
            verticalPadding = dip(6)  //设置布局的上下边距
            footProgress = progressBar().lparams(dip(13), dip(13)) {
                rightMargin = dip(2)
            }//进度条
            footView = textView {
                verticalPadding = dip(5)  //设置文本的上下边距
                gravity = Gravity.CENTER //居中显示
                text = textStr[1] //默认为正在加载
                textSize = 12f    //设置文本大小
                textColor = Color.DKGRAY //设置文本颜色
                alpha = 0.5f  //设置透明度
            }.lparams { }  //加载文本
        }

    }

    private fun showLoading() {
        visibility = View.VISIBLE
        footProgress.visibility = View.VISIBLE
    }

    /**
     * Hides only the footer as a whole; the spinner keeps its own visibility until showLoading
     * makes it visible again.
     */
    private fun hideLoading() {
        visibility = View.GONE
    }

    /**
     * Has the same effect as loadError; only the label set afterwards tells the two states apart.
     */
    private fun hasNoMore() {
        footProgress.visibility = View.GONE
        visibility = View.VISIBLE
    }

    private fun loadError() {
        footProgress.visibility = View.GONE
        visibility = View.VISIBLE
    }
}
