/*
 * Shows the end-of-playback screen with replay, play next, cancel and four share targets, each
 * reported to the player as a message. show(canAutoPlay) picks between the normal layout, which
 * runs a four-second countdown and then plays the next video, and the share layout, which has no
 * countdown. The ValueAnimator is the shared state: hide, reset and the replay, next and cancel
 * taps call cancelAnimator first, so the countdown cannot also start the next video. setData keeps
 * only next-video data, and playNext sends it back with ACTION_PLAY_NEXT.
 */
package com.draralio.tech.player.viewcontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.Message;
import com.draralio.tech.player.util.AutoPlayCounter;
import com.draralio.tech.player.widget.ProgressView;

public class PlayDoneController extends AbstractController implements View.OnClickListener {

    public static final String TAG = "PlayDoneController";
    private View mPlayDoneLayout;
    private View mPlayShareLayout;

    private TextView mTvPlayNext;
    private ProgressView mProgressView;

    private ValueAnimator mValueAnimator;
    private View mCancel;
    private View mPlayNextLayout;


    @Override
    protected View initViews(ViewGroup container) {
        ViewGroup contentView = container;
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_play_done_view, contentView);

        mPlayDoneLayout = mView.findViewById(R.id.layout_player_done_normal);
        mPlayShareLayout = mView.findViewById(R.id.layout_player_done_share);

        mTvPlayNext = (TextView) mView.findViewById(R.id.tv_playt_next);

        mProgressView = (ProgressView) mView.findViewById(R.id.progress_view);

        mCancel = mView.findViewById(R.id.play_next_cancel);
        mPlayNextLayout = mView.findViewById(R.id.layout_play_next);

        // Replay and next each have one button in the normal layout and one in the share layout,
        // handled alike in onClick.
        mView.findViewById(R.id.play_done_re_layout).setOnClickListener(this);
        mView.findViewById(R.id.iv_play_next).setOnClickListener(this);
        mView.findViewById(R.id.play_share_re_layout).setOnClickListener(this);
        mView.findViewById(R.id.play_share_next_layout).setOnClickListener(this);

        //分享
        mView.findViewById(R.id.layout_player_weixin_circle).setOnClickListener(this);
        mView.findViewById(R.id.layout_player_qq).setOnClickListener(this);
        mView.findViewById(R.id.layout_player_weixin).setOnClickListener(this);
        mView.findViewById(R.id.layout_player_weibo).setOnClickListener(this);


        mCancel.setOnClickListener(this);

        return mView.findViewById(R.id.play_done_ctrl_layout);
    }

    @Override
    public void reset() {
        cancelAnimator();
    }

    @Override
    public void setData(PlayData data) {
        // Only data without a video id is accepted: that is the next-video info the page passes
        // as PlayData(null). Data with a video id is ignored; null data falls through to the
        // null check.
        if (data != null && !TextUtils.isEmpty(data.getVideoId())){
            return;
        }
        super.setData(data);
        // The next title shows only when both the next id and name are present; otherwise the text
        // is cleared.
        if (data != null && !TextUtils.isEmpty(data.getNextVideoId()) && !TextUtils.isEmpty(data.getNextVideoName())) {
            String format = mContext.getResources().getString(R.string.playing_tip);
            mTvPlayNext.setText(format + data.getNextVideoName());
        } else {
            mTvPlayNext.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but each id matches only one of them.
        if (v.getId() == R.id.play_done_re_layout || v.getId() == R.id.play_share_re_layout) {
            cancelAnimator();
            sendMessage(Message.ACTION_REPLAY);
        }

        if (v.getId() == R.id.iv_play_next || v.getId() == R.id.play_share_next_layout) {
            cancelAnimator();
            playNext(false);
        }

        // Cancel stops the countdown, resets its progress and switches to the share layout, where
        // replay and next stay available.
        if (v.getId() == R.id.play_next_cancel){
            cancelAnimator();
            mProgressView.setProgress(0);
            mCancel.setVisibility(View.GONE);
            mPlayDoneLayout.setVisibility(View.GONE);
            mPlayShareLayout.setVisibility(View.VISIBLE);
        }

        // Share taps do not stop the countdown.
        if (v.getId() == R.id.layout_player_weixin_circle) {
            sendMessage(Message.ACTION_SHARE, ShareUtil.YLPlateForm.WEIXIN_CIRCLE);
        }
        if (v.getId() == R.id.layout_player_qq) {
            sendMessage(Message.ACTION_SHARE, ShareUtil.YLPlateForm.TENCENT);
        }
        if (v.getId() == R.id.layout_player_weixin) {
            sendMessage(Message.ACTION_SHARE, ShareUtil.YLPlateForm.WEIXIN);
        }
        if (v.getId() == R.id.layout_player_weibo) {
            sendMessage(Message.ACTION_SHARE, ShareUtil.YLPlateForm.WEIBO);
        }
    }


    private void cancelAnimator(){
        if (mValueAnimator != null){
            // Listeners are removed before cancel because ValueAnimator.cancel also calls
            // onAnimationEnd, which would otherwise run playNext.
            mValueAnimator.removeAllListeners();
            mValueAnimator.cancel();
        }
    }

    private void playNext(boolean isAuto) {
        // Does nothing without a next video id; isAuto records on the data whether the countdown
        // or a tap started the next video.
        if(mPlayData!=null && !TextUtils.isEmpty(mPlayData.getNextVideoId())){
            mPlayData.setFromAutoPlay(isAuto);
            sendMessage(Message.ACTION_PLAY_NEXT, mPlayData);
        }
    }

    @Override
    public void hide() {
        super.hide();
        cancelAnimator();
    }


    public void show(boolean canAutoPlay) {
        show();
        // Auto play needs both the caller's flag and AutoPlayCounter.canAutoPlay().
        boolean autoPlay = canAutoPlay && AutoPlayCounter.canAutoPlay();
        if (autoPlay) {
            mPlayDoneLayout.setVisibility(View.VISIBLE);
            mPlayShareLayout.setVisibility(View.GONE);
        }else{
            mPlayDoneLayout.setVisibility(View.GONE);
            mPlayShareLayout.setVisibility(View.VISIBLE);

        }

        mCancel.setVisibility(View.VISIBLE);

        // The next row is hidden with no data, or when auto play is on but there is no next video;
        // with auto play off it stays visible even without a next id.
        if (mPlayData == null || (TextUtils.isEmpty(mPlayData.getNextVideoId()) && autoPlay)) {
            mPlayNextLayout.setVisibility(View.GONE);
        } else {
            mPlayNextLayout.setVisibility(View.VISIBLE);
            // Without auto play there is no countdown.
            if (!autoPlay){
                return;
            }
            // Counts 0 to 100 linearly over 4000 ms, so progress rises by 25 each second; reaching
            // the end plays the next video with isAuto true.
            mValueAnimator = ValueAnimator.ofInt(0, 100).setDuration(4000);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (Integer) animation.getAnimatedValue();
                    mProgressView.setProgress(progress);
                }
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    playNext(true);
                }
            });
            mValueAnimator.start();
        }
    }
}
