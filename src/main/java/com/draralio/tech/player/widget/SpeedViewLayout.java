/*
 * Shows a speed label next to an icon that spins on each call to startSpeed. Every constructor
 * inflates the children into this view, so the text and icon fields are ready right after
 * construction. The icon becomes visible when a spin starts and is hidden when its animator ends.
 */
package com.draralio.tech.player.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralio.tech.player.R;

public class SpeedViewLayout extends RelativeLayout {

    private ImageView mSpeedIv;
    private TextView mSpeedTv;

    public SpeedViewLayout(Context context) {
        super(context);
        init(context);
    }

    public SpeedViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the inflated children directly to this view, so the ids below are looked up
        // among its own descendants.
        LayoutInflater.from(context).inflate(R.layout.layout_speed_view, this);
        setBackgroundResource(R.drawable.bg_speed_controller);
        mSpeedIv = findViewById(R.id.iv_speed);
        mSpeedTv = findViewById(R.id.tv_speed);
    }

    public void setText(String text) {
        mSpeedTv.setText(text);
    }

    /**
     * Sets the label and spins right away, while setText changes only the label.
     */
    public void setTextWithAnim(String text, float factor) {
        mSpeedTv.setText(text);
        startSpeed(factor);
    }

    public void startSpeed(float factor) {
        mSpeedIv.setVisibility(VISIBLE);
        // Builds a new animator on each call; factor 2 gives a 720-degree, two-turn spin over 600
        // ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(360f * factor);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(600);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // Sets the absolute rotation from the animated value on every frame.
                mSpeedIv.setRotation(currentValue);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the animator is cancelled, because cancel ends the animation too.
                mSpeedIv.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }
}
