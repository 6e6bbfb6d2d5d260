/*
 * Stateless view helpers for tinting, a scale pulse and finding the hosting Activity.
 */
package com.draralio.sdk.common.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 界面工具
 */
public class YLUIUtil {

    /**
     * 给图片着色, 先 mutate, 不影响共用同一图片的其他控件
     */
    public static void setDrawableTint(ImageView imageView, int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return;
        // Wrapping adds tint support on older platforms; setImageDrawable is needed because wrap
        // may return a new drawable.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        imageView.setImageDrawable(wrapped);
    }

    /**
     * 缩放动画: 从 from 缩放到 to 再回到 from, 单程 duration 毫秒
     */
    public static void doScaleReverse(View view, float from, float to, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        // One reverse repeat makes each animator go from from to to and back, so the whole pulse
        // lasts twice duration; the set's duration overrides both children.
        scaleX.setRepeatCount(1);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(1);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(duration);
        set.start();
    }

    /**
     * 沿 ContextWrapper 向上找到所在的 Activity, 找不到时为 null
     */
    public static Activity getActivityByContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // The loop ends with null once a base context is not a ContextWrapper, as when the
            // chain starts from an Application.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
