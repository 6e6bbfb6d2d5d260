/*
 * Shows a splash ad with a five-second countdown. show can take over the container and listener,
 * inflates the splash layout into mRootView and loads the ad image. It then wires a touch listener
 * on the image and a click listener on the skip label, and starts a main-thread timer. The timer
 * ticks once per second, updating the label and the listener, and dismisses the ad when the count
 * reaches zero. A skip click or a finished touch on the image stops the timer through destroy
 * before the listener is told.
 */
package com.draralio.sdk.ui.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.ad.R;
import com.draralio.tech.common.image.ImageLoader;

public class SplashAdView extends AbsAdView implements View.OnClickListener, View.OnTouchListener {

    private final int defaultSeconds = 5;
    private TextView mTvSkip;
    private Context mContext;
    private Handler mTimerHandler;
    private int totalSecond;
    private int second;
    /**
     * Only one message kind is used, so this value just tags the timer's messages.
     */
    private int Message_Timer = 100;
    private ImageView mIvIcon;
    protected ViewGroup mContent;


    public SplashAdView(AbsAd absAd) {
        super(absAd);
    }

    @Override
    protected void request() {

    }

    @Override
    public void show(ViewGroup adContainer, AdListener adListener) {
        // Null arguments keep the root view and listener already held by the base class.
        if (adContainer != null) this.mRootView = adContainer;
        if (adListener != null) this.mAdListener = adListener;
        initViews();
        initListeners();
        startTimer();
    }

    private void initViews() {
        mContext = mRootView.getContext();
        // Inflating with mRootView as parent attaches the splash layout to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ad_layout_splash, mRootView);
        mIvIcon = (ImageView) view.findViewById(R.id.icon);
        ImageLoader.load(mIvIcon, mAdEntity.getImg());
        mTvSkip = (TextView) view.findViewById(R.id.skip);
        mTvSkip.setVisibility(View.VISIBLE);
        mContent = (ViewGroup) view.findViewById(R.id.content);
    }

    private void initListeners() {
        mRootView.findViewById(R.id.icon).setOnTouchListener(this);
        mRootView.findViewById(R.id.skip).setOnClickListener(this);
    }

    private void startTimer() {
        totalSecond = defaultSeconds;
        second = totalSecond;
        // Clearing an earlier handler's pending messages keeps a second show call from running two
        // countdowns at once.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        mTimerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mAdListener != null) {
                    // With 5 seconds, successive messages report ticks of 0 through 4000 ms and
                    // label the skip view 5 down to 1. After the fifth message, second reaches 0
                    // and onAdDismissed fires about 4 seconds after start.
                    mAdListener.onAdTick((totalSecond - second) * 1000);
                }
                mTvSkip.setText(mContext.getResources().getString(R.string.ad_skip) + " " + second);
                second--;
                if (second <= 0) {
                    if (mAdListener != null) {
                        mAdListener.onAdDismissed();
                    }
                } else {
                    mTimerHandler.sendEmptyMessageDelayed(Message_Timer, 1000);
                }
            }
        };
        mTimerHandler.sendEmptyMessage(Message_Timer);
    }

    @Override
    public void onClick(View view) {
        // Only the skip label is handled here; taps on the image go through onTouch.
        if (view.getId() == R.id.skip) {
            destroy();
            if (mAdListener != null) {
                mAdListener.onAdDismissed();
            }
        }
    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {
        // Removing all pending messages stops the countdown, so no later tick or automatic dismiss
        // follows.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }

        mContext = null;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates of the press and release are stored as tags on the view,
                // so a receiver of onAdClicked can read them from it.
                v.setTag(R.id.ad_start_x, (int) event.getRawX());
                v.setTag(R.id.ad_start_y, (int) event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                // Any release counts as a click regardless of how far the finger moved, and
                // destroy stops the countdown first.
                destroy();
                v.setTag(R.id.ad_end_x, (int) event.getRawX());
                v.setTag(R.id.ad_end_y, (int) event.getRawY());

                if (mAdListener != null) {
                    mAdListener.onAdClicked(mAdEntity, v);
                }
                break;
        }
        // Returning true consumes every event of the gesture, so the image gets the full sequence
        // and no separate click listener on it would fire.
        return true;
    }

}
