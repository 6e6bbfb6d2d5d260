/*
 * Loops a finger image upward through layout_content in the inflated view_black_finger_slide_up
 * layout by raising its bottom margin on each frame. The animator is created once the layout has
 * heights, cancelled when the view is detached and started again on reattach.
 */
package com.draralio.tech.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draralio.tech.app.R;

public class BlackFingerSlideUpView extends RelativeLayout {

    private RelativeLayout mContentLayout;
    private Context mContext;
    private ImageView mFingerIv;
    private ValueAnimator mAnimator;

    public BlackFingerSlideUpView(Context context) {
        super(context);
        init(context);
    }

    public BlackFingerSlideUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlackFingerSlideUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_black_finger_slide_up,this);

        mFingerIv = (ImageView)findViewById(R.id.iv_finger);
        mContentLayout = (RelativeLayout)findViewById(R.id.layout_content);

        // Posted so the animation is built after layout; before that both heights would read zero.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
    }

    private void startAnimation() {
        // The full travel room, content height minus finger height; for example, 400 minus 80
        // gives 320.
        final int offset = mContentLayout.getHeight() - mFingerIv.getHeight();

        // A single target value runs the animator from 0 to 100 in each 2000 ms cycle.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(100);
        // Kept before start so the attach and detach hooks can reach it.
        mAnimator = valueAnimator;
        valueAnimator.setDuration(2000);
        // Loops indefinitely while attached; cancelled when the view is detached.
        valueAnimator.setRepeatCount(-1);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                // Maps progress onto 0 to offset; with offset 320, value 25 gives 80.
                int bottomMargin = (int)(value / 100f * offset);

                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mFingerIv.getLayoutParams();
                // Setting the params again requests a new layout, so the margin change shows on
                // screen.
                layoutParams.bottomMargin = bottomMargin;
                mFingerIv.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // cancel on detach leaves the animator not started, so reattaching starts it again from
        // the bottom position.
        if (mAnimator != null && !mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
