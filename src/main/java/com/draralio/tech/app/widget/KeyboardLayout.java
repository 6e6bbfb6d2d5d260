/*
 * A frame that watches every global layout pass while attached and infers whether the soft
 * keyboard is showing. It does this by measuring how far the visible window frame falls short of
 * the root view's height. It keeps the last known state and height and calls the listener only
 * when either one changes.
 */
package com.draralio.tech.app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出和收起的布局：比较窗口可见区域与屏幕高度，差值超过屏幕的 1/4 即认为键盘已弹出
 */
public class KeyboardLayout extends FrameLayout {

    private KeyboardLayoutListener mListener;
    private boolean mIsKeyboardActive = false; //键盘是否弹出
    private int mKeyboardHeight = 0;           //键盘高度

    /**
     * Example: a root height of 2000 and a visible bottom of 1200 give a difference of 800. That
     * is above 500, so the keyboard counts as shown with height 800. A difference of 120 reports
     * hidden with height 0.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);
            int screenHeight = getRootView().getHeight();
            if (screenHeight <= 0) return;
            int heightDiff = screenHeight - r.bottom;
            boolean active = heightDiff > screenHeight / 4;
            int height = active ? heightDiff : 0;
            // 只在状态或高度变化时通知
            if (active != mIsKeyboardActive || height != mKeyboardHeight) {
                mIsKeyboardActive = active;
                mKeyboardHeight = height;
                if (mListener != null) {
                    mListener.onKeyboardStateChanged(active, height);
                }
            }
        }
    };

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed before detaching, so no callback runs for a
        // detached view.
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Does not report the current state. The listener hears only later changes.
     */
    public void setKeyboardListener(KeyboardLayoutListener listener) {
        mListener = listener;
    }

    public boolean isKeyboardActive() {
        return mIsKeyboardActive;
    }

    public interface KeyboardLayoutListener {
        /**
         * @param isActive       键盘是否弹出
         * @param keyboardHeight 键盘高度，收起时为 0
         */
        void onKeyboardStateChanged(boolean isActive, int keyboardHeight);
    }
}
