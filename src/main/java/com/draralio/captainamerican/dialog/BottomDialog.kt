/*
 * Bottom-anchored dialog that slides in with dialog_style_bottom, wraps its height, cancels on an
 * outside touch and hides the system bars again when they reappear. Content comes from
 * createContent if it is given, else from createView. createView runs inside this constructor, so
 * an override must not rely on subclass properties, which are not yet initialized at that point.
 */
package com.draralio.captainamerican.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import com.draralio.captainamerican.R
import org.jetbrains.anko.wrapContent

/**
 * desc :底部dialog
 */
open class BottomDialog(
    context: Context,
    theme: Int = R.style.Dialog_Bottom_transparent,
    private val createContent: ((Context) -> View)? = null
) : Dialog(context, theme) {

    init {
        // A value equal to SYSTEM_UI_FLAG_VISIBLE means the bars came back, so the hiding flags
        // are set again.
        window?.decorView?.setOnSystemUiVisibilityChangeListener {//用户 触碰虚拟按键或手动调出虚拟按键
            if (it == View.SYSTEM_UI_FLAG_VISIBLE) {
                // IMMERSIVE_STICKY exists only from KitKat on, so older versions fall back to
                // LOW_PROFILE.
                window?.decorView?.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                else
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
            }
        }
        window?.apply {
            setGravity(Gravity.BOTTOM)
        }
        setCanceledOnTouchOutside(true)
        window?.setWindowAnimations(R.style.dialog_style_bottom)
        val lp = window?.attributes
        lp?.height = wrapContent
        if (createContent != null) {
            setContentView(createContent.invoke(context))
        } else {
            setContentView(createView(context))
        }
    }

    open fun createView(context: Context): View = View(context)
}
