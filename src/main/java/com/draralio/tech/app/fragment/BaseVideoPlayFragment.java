/*
 * Base class for feed screens that play videos inline. onActivityCreated calls the subclass's
 * initViews, then initListeners, then initDataModel, so initViews must set mPtrFrameLayout before
 * the pull-to-refresh handler is bound. As player callback, completion sets isAuto and calls the
 * onComplete hook when the layout state is 1, and each tick pulses the playing row's share icon
 * once per new media id. As window listener, it reports feed-interest rows and destroys the small
 * player when the playing row leaves the window. A screen wake lock held on pause is released and
 * then reacquired on the next resume.
 */
package com.draralio.tech.app.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.HeaderAndFooterAdapter;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.adapter.viewholder.FeedInterestViewHolder;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.utils.FeedReporter;
import com.draralio.tech.app.widget.module.SmallPlayerModel;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 视频列表播放页面基类
 */
public abstract class BaseVideoPlayFragment extends BaseFragment implements SmallPlayerModel.OnCompleteListener, SmallPlayerModel.OnTimerListener, MultiAdapter.OnViewWindowListener {
    protected HeaderAndFooterAdapter mHeaderAndFooterAdapter;
    /**
     * Set to null once destroyed after its row detaches, so every use has to check for null.
     */
    protected SmallPlayerModel mSmallPlayerModel;
    protected String mVideoId;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutManager;
    protected PtrClassicFrameLayout mPtrFrameLayout;
    protected List mList;
    protected MultiAdapter mAdapter;
    /**
     * Index into the data without header rows; changeShareIcon adds the header count to reach the
     * layout position.
     */
    protected int mCurrentPlayPosition;
    protected boolean isAuto;
    protected FeedReporter mFeedReporter;
    protected String mReportPage = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        initListeners();
        initDataModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mResumeScreenWake) {
            mResumeScreenWake = false;
            acquireScreenWake();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records whether the lock was held before releasing it, so onResume reacquires only in
        // that case.
        mResumeScreenWake = mWakeLock != null && mWakeLock.isHeld();
        releaseScreenWake();
        if (mSmallPlayerModel != null) {
            mSmallPlayerModel.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected abstract void initViews(View view);

    protected abstract void initDataModel();

    protected abstract void autoPlay(RecyclerView.ViewHolder viewHolder);

    protected void initListeners() {
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Forwards the refresh to the subclass's abstract onRefreshBegin, which must load
                // data and finish the refresh itself.
                BaseVideoPlayFragment.this.onRefreshBegin(frame);
            }
        });
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    @Override
    public void onCompletion(String id) {
        if (mSmallPlayerModel != null) {
            isAuto = true;
            // isAuto is set on every completion, but the onComplete hook runs only when the player
            // view reports layout state 1.
            if (mSmallPlayerModel.getPlayerView().getLayoutState() == 1) {
                onComplete();
            }
        }
    }

    /**
     * Empty by default; subclasses override it to act when playback finishes.
     */
    protected void onComplete() {

    }

    @Override
    public void onTick(String mediaId, long leftDuration, long progress) {
        changeShareIcon(mediaId);
    }

    private String lastShareId;

    private void changeShareIcon(String mediaId) {
        // TextUtils.equals also handles nulls. lastShareId is stored before the row lookup, so if
        // the row is off screen, that media id gets no pulse on later ticks either.
        if (TextUtils.equals(mediaId, lastShareId)) {
            return;
        }

        lastShareId = mediaId;
        // With 2 header rows and play position 3, the lookup uses layout position 5.
        int pos = mHeaderAndFooterAdapter.getHeadersCount() + mCurrentPlayPosition;
        View view = mLayoutManager.findViewByPosition(pos);
        if (view == null) {
            return;
        }
        final ImageView mShareIcon = view.findViewById(R.id.iv_share);
        if (mShareIcon == null) {
            return;
        }
        mShareIcon.setImageResource(R.drawable.ic_weixin);
        // A single float value makes the animator run up to 1, scaling the icon up to full size
        // over 400 ms.
        ValueAnimator mScaleAnimator = ValueAnimator.ofFloat(1f);
        mScaleAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            mShareIcon.setScaleX(scale);
            mShareIcon.setScaleY(scale);
        });
        mScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mShareIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the scale exactly to 1 in case the last frame stopped short of it.
                mShareIcon.setScaleX(1);
                mShareIcon.setScaleY(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mScaleAnimator.setDuration(400);
        mScaleAnimator.start();
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (mFeedReporter != null && holder instanceof FeedInterestViewHolder.InnerViewHolder) {
            mFeedReporter.report(holder, ((FeedInterestViewHolder.InnerViewHolder) holder).getFeedEntity());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (mFeedReporter != null && holder instanceof FeedInterestViewHolder.InnerViewHolder) {
            mFeedReporter.disReport(holder);
        }
        if (mSmallPlayerModel != null) {
            if (holder instanceof PlayerInnerViewHolder) {
                PlayerInnerViewHolder viewHolder = (PlayerInnerViewHolder) holder;
                // The player is torn down only when the detached row holds the media that is
                // playing now.
                if (mSmallPlayerModel.checkPlaying(viewHolder.getMediaEntity().getId())) {
                    mSmallPlayerModel.onDestroy();
                    mSmallPlayerModel = null;
                }
            }
        }
    }


    private PowerManager.WakeLock mWakeLock = null;
    private boolean mResumeScreenWake;

    protected void acquireScreenWake() {
        try {
            // A lock that is already held is kept, so that a second play does not orphan it.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                return;
            }
            PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken; it has no timeout
            // and stays held until releaseScreenWake.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "howto:Wakelock");
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        } catch (Exception e) {

        }
    }

    private void releaseScreenWake() {
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
                // Cleared so the next acquireScreenWake builds a new lock instead of returning
                // early.
                mWakeLock = null;
            }
        } catch (Exception e) {
        }
    }
}
