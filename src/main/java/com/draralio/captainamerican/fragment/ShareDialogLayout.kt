/*
 * Builds a share dialog's view tree in code with the Anko layout DSL: a dark panel holding a row
 * of five equal-width share targets above a rounded cancel button. Each target is a vertical
 * icon-over-label item whose click calls its own share function with the owning fragment, the row
 * view and the clicked item view. The cancel button hands only the fragment to cancelShare. Item
 * widths are worked out once from the screen width before the row is built, so every item is the
 * same size.
 */
package com.draralio.captainamerican.fragment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import com.draralio.captainamerican.AppConfig
import com.draralio.captainamerican.R
import org.jetbrains.anko.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Holds the fragment that every click handler receives; an instance is used as a function from
 * Context to the dialog's root View.
 */
class ShareDialogLayout(private val fragment: VideoFragment) : (Context) -> View {

    /**
     * Each call builds a new, separate view tree; no views are kept between calls.
     */
    override fun invoke(ui: Context) = with(ui) {
        verticalLayout {
            backgroundColorResource = R.color.color_302F44
            topPadding = dip(24)
            /**
             * 屏幕宽度
             */
            val screenWidth = AppConfig.screenWidth
            // The 60dp removed here is the row's 30dp padding on each side, so five items fill the
            // padded row exactly; for example, 1080px at density 3 gives (1080 - 180) / 5 = 180px
            // each, and integer division drops any remainder.
            val itemWidth = (screenWidth - dip(30 * 2)) / 5

            /**
             * 分享按钮
             */
            linearLayout {
                // This padding must stay in step with the dip(30 * 2) in itemWidth, or the five
                // items would overflow or fall short of the row.
                horizontalPadding = dip(30)
                gravity = Gravity.CENTER_HORIZONTAL
                // Inside these blocks this@verticalLayout means the innermost item layout, not the
                // outer root panel, so the handler gets the clicked item itself.
                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // The item's 10dp side padding narrows the icon area to itemWidth minus 20dp,
                    // which is 120px in the 180px example.
                    horizontalPadding = dip(10)
                    /** 分享到wechat */
                    onClick { shareWeChat(fragment, this@linearLayout, this@verticalLayout) }
                    // matchParent makes the icon span the padded item width, while its height
                    // stays fixed at 47dp whatever the screen width.
                    imageView(R.mipmap.share_icon_circle_wechat).lparams(matchParent, dip(47))
                    textView(R.string.weiChat) {
                        textSize = 12f
                        textColor = Color.WHITE
                    }.lparams {
                        topMargin = dip(5)
                    }
                }.lparams {
                    // Every item uses the same itemWidth, so their order in the code is their
                    // left-to-right order on screen.
                    width = itemWidth
                    height = wrapContent
                }

                verticalLayout {
                    horizontalPadding = dip(10)
                    /** 分享到QQ */
                    onClick { shareQq(fragment, this@linearLayout, this@verticalLayout) }
                    gravity = Gravity.CENTER_HORIZONTAL
                    imageView(R.mipmap.share_icon_circle_qq).lparams(matchParent, dip(47))
                    textView(R.string.qq) {
                        textSize = 12f
                        textColor = Color.WHITE
                    }.lparams {
                        topMargin = dip(5)
                    }
                }.lparams {
                    width = itemWidth
                    height = wrapContent
                }

                verticalLayout {
                    horizontalPadding = dip(10)
                    /** 分享到微信朋友圈 */
                    onClick { shareWeChatCircle(fragment, this@linearLayout, this@verticalLayout) }
                    gravity = Gravity.CENTER_HORIZONTAL
                    imageView(R.mipmap.share_icon_circle_wechat_circle).lparams(matchParent, dip(47))
                    textView(R.string.weiChat_circle) {
                        textSize = 12f
                        textColor = Color.WHITE
                    }.lparams {
                        topMargin = dip(5)
                    }
                }.lparams {
                    width = itemWidth
                    height = wrapContent
                }

                verticalLayout {
                    horizontalPadding = dip(10)
                    /* 分享到QQ空间 */
                    onClick { shareQzone(fragment, this@linearLayout, this@verticalLayout) }
                    gravity = Gravity.CENTER_HORIZONTAL
                    imageView(R.mipmap.share_icon_circle_qqzone).lparams(matchParent, dip(47))
                    textView(R.string.qqzone) {
                        textSize = 12f
                        textColor = Color.WHITE
                    }.lparams {
                        topMargin = dip(5)
                    }
                }.lparams {
                    width = itemWidth
                    height = wrapContent
                }

                verticalLayout {
                    horizontalPadding = dip(10)
                    /* 分享到微博 */
                    onClick { shareWeibo(fragment, this@linearLayout, this@verticalLayout) }
                    gravity = Gravity.CENTER_HORIZONTAL
                    imageView(R.mipmap.share_icon_circle_weibo).lparams(matchParent, dip(47))
                    textView(R.string.weibo) {
                        textSize = 12f
                        textColor = Color.WHITE
                    }.lparams {
                        topMargin = dip(5)
                    }
                }.lparams {
                    width = itemWidth
                    height = wrapContent
                }
            }

            /**
             * 取消按钮
             */
            button {
                textResource = R.string.cancel_text
                textSize = 16f
                textColor = Color.WHITE
                alpha = 0.8f
                backgroundResource = R.drawable.background_white_rect_round3

                // Only the fragment is passed here, unlike the share handlers, which also get the
                // row and item views.
                onClick {
                    cancelShare(fragment)
                }
            }.lparams(matchParent, dip(43)) {
                // These side margins equal the row's 30dp padding, so the button lines up with the
                // outer edges of the share items.
                leftMargin = dip(30)
                rightMargin = dip(30)
                bottomMargin = dip(20)
                topMargin = dip(20)
            }
        }

    }
}
