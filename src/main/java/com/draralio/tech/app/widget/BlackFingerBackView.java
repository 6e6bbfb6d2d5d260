/*
 * Loops a finger image upward inside the inflated view_black_finger_back layout by changing its
 * top margin on each animation frame. The animator is built after the first layout pass, cancelled
 * on detach and restarted on reattach.
 */
package com.draralio.tech.app.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draralio.tech.app.R;
import com.draralio.tech.common.util.FSScreen;

public class BlackFingerBackView extends RelativeLayout {

    private Context mContext;
    private ImageView mFingerIv;
    private ValueAnimator mValueAnimator;

    public BlackFingerBackView(Context context) {
        super(context);
        init(context);
    }

    public BlackFingerBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BlackFingerBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_black_finger_back,this);

        mFingerIv = (ImageView)findViewById(R.id.iv_finger);

        // Posted so the animation is built after layout, when the height values are no longer
        // zero.
        post(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        });
    }

    private void startAnimation() {
        // Half the gap between the view and finger heights; a 300 px view with a 100 px finger
        // gives an offset of 100.
        final int offset = (getHeight() - mFingerIv.getHeight()) / 2;

        // A single value makes the animator run from 0 to 100 in each 2000 ms cycle.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(100);
        valueAnimator.setDuration(2000);
        // Repeats forever while attached; cancelled when the view is detached.
        valueAnimator.setRepeatCount(-1);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                // The margin starts at dip2px(15) and shrinks by up to offset; with offset 100,
                // value 50 gives dip2px(15) minus 50.
                int topMargin = FSScreen.dip2px(15) - (int)(value / 100f * offset);

                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mFingerIv.getLayoutParams();
                layoutParams.topMargin = topMargin;
                mFingerIv.setLayoutParams(layoutParams);
            }
        });
        // Stored only here, so an attach that happens before the posted runnable runs finds null
        // and does nothing.
        mValueAnimator = valueAnimator;
        valueAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After the detach cancel the animator is no longer started, so reattaching runs it again
        // from the start of a cycle.
        if (mValueAnimator != null && !mValueAnimator.isStarted()) {
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
