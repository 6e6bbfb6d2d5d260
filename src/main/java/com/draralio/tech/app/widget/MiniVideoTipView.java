/*
 * Shows a tip overlay that the caller places over the main screen with show; the overlay removes
 * itself when tapped. Both show and the click handler cast the context to MainActivity and add or
 * remove the view on its root view, so the view must be created with that activity. Two private
 * helpers work out whether a soft navigation bar is present and how tall it is.
 */
package com.draralio.tech.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.MainActivity;

public class MiniVideoTipView extends RelativeLayout {

    private Context mContext;

    public MiniVideoTipView(Context context) {
        super(context);
        init(context);
    }

    public MiniVideoTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiniVideoTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_video_tip, this);

        setOnClickListener(v -> {
            MainActivity activity = (MainActivity) mContext;
            activity.getRootView().removeView(MiniVideoTipView.this);
        });

        ImageView ivDesc = (ImageView) findViewById(R.id.iv_desc);
    }

    /**
     * 是否显示虚拟功能键
     */
    private boolean isNavigationBarShow() {

        // From API 17, the real display height is compared with the usable height, and any
        // difference is taken as a navigation bar.
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();

            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;

        } else {
            // Older versions assume soft keys when the device has neither a permanent menu key nor
            // a back key.
            boolean menu = ViewConfiguration.get(mContext).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    /**
     * 获取虚拟功能键的高度
     */
    private int getNavigationBarHeight() {
        if (!isNavigationBarShow())
            return 0;

        Resources resources = mContext.getResources();
        //获取虚拟功能键高度
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Reads the system navigation_bar_height dimension; the method returns 0 earlier when no
        // bar is detected.
        return resources.getDimensionPixelSize(identifier);
    }

    public void show() {
        MainActivity activity = (MainActivity) mContext;
        activity.getRootView().addView(MiniVideoTipView.this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        return super.dispatchTouchEvent(event);
    }
}
