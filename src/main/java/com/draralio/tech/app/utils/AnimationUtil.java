/*
 * Builds horizontal slide animations for views using ObjectAnimator on translationX, measured
 * against the full screen width in pixels from getScreenWidth. Also turns off a RecyclerView's
 * default item animations. Each animation starts at once and is not returned, so callers cannot
 * cancel it.
 */
package com.draralio.tech.app.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.draralio.tech.app.utils.listener.AnimitionStateLisener;
import com.draralio.tech.common.util.FSScreen;

public class AnimationUtil {
    /**
     * 设置Item内控件 右移出屏幕 动画
     */
    public static void startTraOutLeft(View view, int duration) {
        // Translates from 0 to the screen width, so the view slides right until it is off screen,
        // at constant speed.
        int screenWidth = AnimationUtil.getScreenWidth(view
                .getContext());
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                0, screenWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
    }
 
    /**
     * 设置Item内控件 从右侧移入屏幕 动画
     */
    public static void startTraInLeft(View view, int duration) {
        int screenWidth = AnimationUtil.getScreenWidth(view
                .getContext());
        // Starts one screen width to the right and accelerates toward its laid-out position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                screenWidth, 0);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }
 
    /**
     * Item内控件 左移 动画
     */
    public static void startTraRToL(View view, int duration,final AnimitionStateLisener lisener,final ViewGroup parent) {
        int screenWidth = AnimationUtil.getScreenWidth(view
                .getContext());
        // Starts 180 dp right of the laid-out position and ends one screen width to the left; on a
        // 1080 px wide screen at density 3 it runs from 540 to -1080.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                FSScreen.dip2px(view
                        .getContext(),180),-screenWidth);
        animator.setInterpolator(new LinearInterpolator(){
            @Override
            public float getInterpolation(float input) {
                // The listener's next is called on every frame past the halfway fraction, not
                // once, so it must tolerate repeated calls.
                if(input>0.5){
                    lisener.next(parent,view);
                }

                // end fires only on a frame whose fraction is exactly 1.
                if(input==1){
                    lisener.end(parent,view);
                }
                return input;
            }
        });
        animator.setDuration(duration);
        animator.start();
    }
 
 
    /**
     * 获取屏幕的宽度(px)
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads widthPixels from the default display metrics, which follows the current
        // orientation.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }



    /**
     * 取消默认的动画效果
     */
    public static void closeDefaultAnimator(RecyclerView rcy) {

        // Requires an item animator that is a SimpleItemAnimator; a null animator or one of
        // another type throws. Zero durations make updates apply instantly, and turning off change
        // animations stops the cross-fade on item updates.
        rcy.getItemAnimator().setAddDuration(0);

        rcy.getItemAnimator().setChangeDuration(0);

        rcy.getItemAnimator().setMoveDuration(0);

        rcy.getItemAnimator().setRemoveDuration(0);

        ((SimpleItemAnimator) rcy.getItemAnimator()).setSupportsChangeAnimations(false);

    }
}
