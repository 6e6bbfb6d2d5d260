/*
 * Runs one video at a time in a caller-supplied container. Each play call records the request in
 * fields, rebuilds the PlayerView inside the container, and then obtains play info. That info
 * comes either from VideoRestV2 or from a single URL given by the caller. Either way the private
 * play(PlayEntity) turns it into a PlayData and starts playback. PlayerView callbacks are
 * forwarded to listeners registered through the setters. onDestroy empties the container, shows
 * the stub again, and cancels pending requests.
 */
package com.draralio.tech.app.widget.module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.RefreshMainEvent;
import com.draralio.tech.app.rest.media.VideoRestV2;
import com.draralio.tech.app.widget.CustomDialog;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerListener;
import com.draralio.tech.player.core.PlayerStyleType;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.provider.net.entity.media.PlayEntity;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.func.NFunc;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class SmallPlayerModel {
    private static final String TAG = "SmallPlayerModel";
    /**
     * Optional view whose visibility is the opposite of mRootView: hidden while playing and shown
     * again on destroy.
     */
    protected final ViewGroup mViewStub;
    protected final ViewGroup mRootView;

    protected PlayerView mPlayerView;
    protected String mVideoId;
    protected String mTaskId;
    protected String mVideoName;
    /**
     * Passed to PlayData.setSeekSeconds, so it is a start position in seconds; onDestroy resets it
     * to 0.
     */
    protected int mSeekPos;
    /**
     * Holds the caller's map, or a new HashMap if none was given; reportPlay writes videoid and
     * taskid into it, so the caller's map is changed.
     */
    protected Map mReportParams;
    protected boolean mIsAutoPlay;

    protected Page mPage = Page.HOMEPAGE;
    protected Context mContext;
    protected VideoWatchAwardModule mWatchAward;
    protected PlayData mPlayData;
    protected NSubscriber<PlayEntity> mPlayInfoSubscriber;
    protected NSubscriber mRelateVideoSubscriber;

    protected OnCompleteListener onCompleteListener;
    protected OnTimerListener mOnTimerListener;
    private OnJumpBlackListener mOnBlackJumpListener;
    private OnZoomInListener mOnZoomInListener;
    private OnLoadErrorListener mLoadErrorListener;

    public interface OnCompleteListener {
        void onCompletion(String id);
    }

    public interface OnTimerListener {
        void onTick(String id, long total, long current);
    }

    public interface OnJumpBlackListener {
        void onJumpBlack(String id);
    }

    public interface OnZoomInListener {
        Boolean shouldZoomInFull(String id);
    }

    public interface OnLoadErrorListener {
        void onLoadError(String id);
    }


    /**
     * A container is required; the stub may be null.
     */
    public SmallPlayerModel(ViewGroup container, ViewGroup viewStub) {
        if (container == null)
            throw new RuntimeException("small window player must have a container");
        mRootView = container;
        mViewStub = viewStub;
        mContext = container.getContext();
        mWatchAward = new VideoWatchAwardModule(mContext);
    }

    public void play(String id, String name, int seekPos, Map params, PlayerStyleType type) {
        play(id, name, seekPos, params, type, false);
    }

    /**
     * Skips the network lookup and plays playUrl as the only bitrate; any pending fetch is
     * cancelled first so a late response cannot replace this playback.
     */
    public void playDirectUrl(final String id, String name, String playUrl, int seekPos, Map params, PlayerStyleType type, boolean fromRank) {
        mVideoId = id;
        mIsAutoPlay = fromRank;
        mVideoName = name;
        mReportParams = params;
        mSeekPos = seekPos;
        if (mPlayInfoSubscriber != null) mPlayInfoSubscriber.unsubscribe();
        resetPlayer(type);
        getPlayInfoDirect(playUrl);
    }

    /**
     * Replaces the current player with a new one of the given style, then reports the play and
     * fetches the play URL for id.
     */
    public void play(final String id, String name, int seekPos, Map params, PlayerStyleType type, boolean fromRank) {
        mIsAutoPlay = fromRank;
        mVideoId = id;
        mVideoName = name;
        mReportParams = params;
        mSeekPos = seekPos;
        resetPlayer(type);
        getPlayInfo();
    }

    /**
     * Unlike play, this does not call resetPlayer, so it needs a PlayerView from an earlier play
     * call; with mPlayerView null, getPlayInfo fails at setData.
     */
    public void playAutoFullScreen(final String id, String name, int seekPos, Map params, PlayerStyleType type, boolean fromRank) {
        mIsAutoPlay = fromRank;
        mVideoId = id;
        mVideoName = name;
        mReportParams = params;
        mSeekPos = seekPos;
        getPlayInfo();
    }

    /**
     * Inflates a new PlayerView on each call and wires every callback to the matching field. The
     * listener fields are read when each callback fires, so setters called later still take
     * effect.
     */
    private void resetPlayer(PlayerStyleType type) {
        if (mViewStub != null)
            mViewStub.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
        mRootView.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_small_player, null);

        // The old player is destroyed before the field is overwritten, so its playback stops
        // before the new view takes its place.
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }

        mPlayerView = (PlayerView) view.findViewById(R.id.playerview);
        mPlayerView.setType(type);
        mPlayerView.setOnCompletionListener((listener, playData) -> {
            if (onCompleteListener != null) onCompleteListener.onCompletion(mVideoId);
            // The model tears itself down after completion unless the layout state is 1; the
            // completion listener has already been told, with the id as it was before teardown
            // cleared it.
            if (mPlayerView.getLayoutState() != 1)
                onDestroy(true);
        });

        mPlayerView.setOnTimerListener((id, total, current) -> {
            if (mOnTimerListener != null) mOnTimerListener.onTick(id, total, current);
        });

        mPlayerView.setOnJumpBlackListener(new PlayerListener.OnJumpBlackListener() {
            @Override
            public void jump(String videoId) {
                if (mOnBlackJumpListener != null) mOnBlackJumpListener.onJumpBlack(videoId);
            }
        });

        mPlayerView.setOnZoomInListener(new PlayerListener.OnZoomInListener() {
            @Override
            public Boolean shouldZoomInFull(String videoId) {
                if (mOnZoomInListener != null) {
                    return mOnZoomInListener.shouldZoomInFull(videoId);
                }
                // With no zoom listener registered, zooming to full screen is allowed by default.
                return true;
            }
        });
        mPlayerView.setOnAwardListener((data, restTotalCount) -> {
            return mWatchAward.requestAward(data, restTotalCount);
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mRootView.addView(mPlayerView, params);
    }

    /**
     * Sets the title first so the player shows it before playback. An empty or null URL shows an
     * error toast and plays a PlayData that carries only the id.
     */
    private void getPlayInfoDirect(String playUrl) {
        PlayData playData = new PlayData(mVideoId);
        PlayEntity entity;
        playData.setTitle(mVideoName);
        mPlayerView.setData(playData);
        if (TextUtils.isEmpty(playUrl)) {
            ToastUtil.show(mContext, mContext.getString(R.string.play_url_error));
            play(null);
        } else {
            entity = new PlayEntity();
            List<Play> play = new ArrayList<>();
            Play p = new Play();
            p.setUri(playUrl);
            play.add(p);
            entity.setBitrates(play);
            play(entity);
        }
    }

    public PlayerView getPlayerView() {
        return mPlayerView;
    }

    /**
     * Each call creates a new task id through reportPlay and cancels any earlier request, so only
     * the latest video's response can reach play.
     */
    protected void getPlayInfo() {
        reportPlay();

        if (mPlayInfoSubscriber != null) {
            mPlayInfoSubscriber.unsubscribe();
        }

        PlayData playData = new PlayData(mVideoId);
        playData.setTitle(mVideoName);
        mPlayerView.setData(playData);

        mPlayInfoSubscriber = new NSubscriber<PlayEntity>() {
            @Override
            public void onError(Throwable e) {
                play(null);
                ToastUtil.show(mContext, "该视频有问题，已为您播放下一条视频");
                // after three failures in a row, offer to refresh the main feed instead
                App.FAIL_COUNT++;
                // Example: failures one and two leave the count at 1 and 2 and notify the
                // load-error listener. The third sets it back to 0 and shows the dialog instead.
                if (App.FAIL_COUNT < 3) {
                    if (mLoadErrorListener != null) mLoadErrorListener.onLoadError(mVideoId);
                } else {
                    App.FAIL_COUNT = 0;
                    showLoadErrorDialog();
                }
            }

            @Override
            public void onNext(PlayEntity playEntity) {
                App.FAIL_COUNT = 0;
                play(playEntity);
            }
        };

        VideoRestV2.instance().getPlayURL(mVideoId, new NFunc() {
            @Override
            public Object call(Object object) {
                return super.call(object);
            }
        }, mPlayInfoSubscriber);
    }

    /**
     * Returns without a dialog when there is no context or the Activity is finishing or destroyed.
     * A context that is not an Activity would make the casts throw ClassCastException.
     */
    private void showLoadErrorDialog() {
        if (mContext == null) {
            return;
        }
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        if (((Activity) mContext).isDestroyed()) {
            return;
        }

        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitle("提示");
        dialog.setMessage("为您准备了其他您感兴趣内容，去看看。");
        dialog.setOk("确定");
        dialog.setCancel("取消");
        dialog.setListener(new CustomDialog.Listener() {
            @Override
            public void onPositive(DialogInterface dialogInterface) {
                dialog.dismiss();
                RefreshMainEvent event = new RefreshMainEvent();
                event.setRefresh(true);
                // The refresh request goes out on the default EventBus; whichever subscriber
                // handles RefreshMainEvent acts on it. Cancel only dismisses.
                EventBus.getDefault().post(event);
            }

            @Override
            public void onNegative(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * A new UUID is made for each fetch and stored in mTaskId, which play later copies into
     * PlayData to link the playback to this report.
     */
    private void reportPlay() {
        mTaskId = UUID.randomUUID().toString();
        if (mReportParams == null) {
            mReportParams = new HashMap();
        }
        mReportParams.put("videoid", mVideoId);
        mReportParams.put("taskid", mTaskId);
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PLAY, mReportParams);
    }

    /**
     * A new PlayData is built on every call. For a null playinfo, such as on a failed fetch or an
     * empty direct URL, it holds only the video id, yet it is still passed to the player.
     */
    private void play(PlayEntity playinfo) {
        if (mPlayerView == null) return;
        mPlayData = new PlayData(mVideoId);
        if (playinfo != null) {

            mPlayData.setFromAutoPlay(mIsAutoPlay);
            mPlayData.setPlayList(playinfo.getBitrates());
            mPlayData.setCurrentDefinition(playinfo.getPlay());
            // A missing name becomes an empty string rather than null.
            mPlayData.setTitle(TextUtils.isEmpty(playinfo.getName()) ? "" : playinfo.getName());
            mPlayData.setTaskId(mTaskId);
            mPlayData.setSkipHeadSeconds(playinfo.getSkip_head());
            mPlayData.setSeekSeconds(mSeekPos);
        }
        mPlayerView.play(mPlayData);
    }

    public void onResume() {
        if (mPlayerView != null) mPlayerView.onResume();
    }

    public void onPause() {
        if (mPlayerView != null) mPlayerView.onPause();
    }

    /**
     * isDirect is passed on to PlayerView.onDestroy. Clearing mVideoId makes checkPlaying false
     * for any real id afterwards, and unsubscribing stops late responses from calling play on the
     * destroyed view.
     */
    public void onDestroy(boolean isDirect) {
        if (mPlayerView != null)
            mPlayerView.onDestroy(isDirect);
        if (mRootView != null) {
            mRootView.removeAllViews();
            mRootView.setVisibility(View.GONE);
        }
        if (mViewStub != null)
            mViewStub.setVisibility(View.VISIBLE);
        mVideoId = null;
        mSeekPos = 0;
        mPlayData = null;
        if (mRelateVideoSubscriber != null) mRelateVideoSubscriber.unsubscribe();
        if (mPlayInfoSubscriber != null) mPlayInfoSubscriber.unsubscribe();
    }

    public void onDestroy() {
        onDestroy(false);
    }

    /**
     * Uses TextUtils.equals, so two nulls count as equal: after onDestroy, checkPlaying(null)
     * returns true.
     */
    public boolean checkPlaying(String id) {
        return TextUtils.equals(mVideoId, id);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    /**
     * Registers the listener that gets every onTick from the player, with the video id and total
     * and current values.
     */
    public void setOnShowNextListener(OnTimerListener listener) {
        mOnTimerListener = listener;
    }

    public void setPage(Page page) {
        if (mPage != null)
            mPage = page;
    }

    /**
     * Returns null until play has run, and again after onDestroy.
     */
    public PlayData getPlayData() {
        return mPlayData;
    }

    public void setOnJumpBlackListener(OnJumpBlackListener listener) {
        mOnBlackJumpListener = listener;
    }

    public void setOnZoomInListener(OnZoomInListener listener) {
        mOnZoomInListener = listener;
    }

    public void setOnLoadErrorListener(OnLoadErrorListener listener) {
        mLoadErrorListener = listener;
    }
}
