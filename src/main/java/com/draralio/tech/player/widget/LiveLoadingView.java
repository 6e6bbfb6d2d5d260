/*
 * Drives a ClipDrawable's reveal level through a chain of three ObjectAnimator stages that fake
 * load progress: 0 to 80 in one second, then 80 to 90 more slowly, then 90 to 99 in one second,
 * where it stays. Each stage's end listener starts the next stage. Every animator writes through
 * setProgress, which sets the clip level and passes an integer percent to an optional listener.
 * stopAnimation removes the listeners before cancelling, so no further stage begins.
 */
package com.draralio.tech.player.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

/**
 * Live loading 控件，在视频正在加载过程中，通过动画分段更新progress
 */
public class LiveLoadingView {

    /**
     * Holds only the current stage's animator, and each new stage replaces it.
     */
    private ObjectAnimator mObjectAnimator;
    private ClipDrawable mClipDrawable;
    private OnProgressListener mOnProgressListener;

    public LiveLoadingView(Drawable clipDrawable) {
        // The drawable must be a ClipDrawable, or the cast throws ClassCastException.
        mClipDrawable = (ClipDrawable) clipDrawable;
    }

    public LiveLoadingView(ImageView imageView) {
        mClipDrawable = (ClipDrawable) imageView.getDrawable();
    }

    /**
     * The animator calls this by reflection through the "progress" property name, so renaming it
     * would stop the animation from updating.
     */
    public void setProgress(float progress) {
        // Scales 0–99 percent to clip levels 0–9900, on the ClipDrawable scale where 10000 shows
        // the whole image.
        mClipDrawable.setLevel((int) (progress * 100));
        if (mOnProgressListener != null) {
            // Truncates, so 79.6 is reported as 79.
            mOnProgressListener.onProgress((int) progress);
        }
    }

    public void startAnimation() {
        startAnimation(1000, 0f, 80f, getFirstEndListener());
    }

    public void stopAnimation() {
        if (mObjectAnimator != null) {
            // Removing the listeners first matters because cancel triggers onAnimationEnd, which
            // would otherwise start the next stage.
            mObjectAnimator.removeAllListeners();
            mObjectAnimator.cancel();
        }
    }

    private void startAnimation(int duration, float start, float end, AnimatorListenerAdapter listener) {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        mObjectAnimator = ObjectAnimator.ofFloat(LiveLoadingView.this, "progress", start, end);
        mObjectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        if (listener != null) {
            mObjectAnimator.addListener(listener);
        }
        mObjectAnimator.setDuration(duration).start();
    }

    private AnimatorListenerAdapter getFirstEndListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Sums nine terms starting at 0.1 with step 0.1: 0.9 + 3.6 = 4.5 s, so this stage
                // takes about 4500 ms.
                int time = (int) (getArithmeticTime(0.1f, 0.1f, 9) * 1000);
                startAnimation(time, 80f, 90f, getMidEndListener());
            }
        };
    }

    private AnimatorListenerAdapter getMidEndListener() {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Passes no listener, so the chain ends with the level held at 99.
                startAnimation(1000, 90f, 99f, null);
            }
        };
    }

    /**
     * 获取等差数列前几项之和
     *
     * @param start 起始值
     * @param total 公差
     * @param num   几项
     * @return 求和
     */
    private float getArithmeticTime(float start, float total, int num) {
        return num * start + (num * (num - 1) * total / 2);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.mOnProgressListener = onProgressListener;
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

}
