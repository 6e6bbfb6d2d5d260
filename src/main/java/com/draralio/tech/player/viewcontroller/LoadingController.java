/*
 * Shows the loading screen: a still image and a tip naming the video, plus a LiveLoadingView
 * animation whose progress callback prints a percentage. The animation runs from show until hide,
 * and setData refreshes the tip and still image only when the video id changes.
 */
package com.draralio.tech.player.viewcontroller;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.widget.LiveLoadingView;

/**
 * 加载时展示的画面
 */
public class LoadingController extends AbstractController implements LiveLoadingView.OnProgressListener{

    private TextView mPlayingTip;
    private ImageView mImageView;
    private TextView mPlayPercent;

    private LiveLoadingView mLiveLoadingView;

    private String mVideoId;

    @Override
    protected View initViews(ViewGroup container) {
        ViewGroup contentView = container;
        View view = LayoutInflater.from(contentView.getContext())
                .inflate(R.layout.layout_control_view_loading, contentView);
        mPlayingTip = ((TextView) contentView.findViewById(R.id.playing_tip));
        mPlayPercent = ((TextView) contentView.findViewById(R.id.playing_percent));
        // LiveLoadingView drives the image found here and reports its progress back through
        // onProgress.
        mLiveLoadingView = new LiveLoadingView((ImageView) contentView.findViewById(R.id.rabbit_up));
        mLiveLoadingView.setOnProgressListener(LoadingController.this);

        mImageView = ((ImageView) contentView.findViewById(R.id.still));
        View mControllLayout = view.findViewById(R.id.player_loading_ctrl_layout);
        // A click listener makes the layout take taps, so they do not reach views beneath the
        // loading screen; the listener itself only logs.
        mControllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("LoadingController", "点击了loading view");
            }
        });
        return mControllLayout;
    }

    @Override
    public void show() {
        super.show();
        if (mLiveLoadingView != null) {
            mLiveLoadingView.startAnimation();
        }
    }
    @Override
    public void hide() {
        super.hide();
        if (mLiveLoadingView != null) {
            mLiveLoadingView.stopAnimation();
        }
    }


    @Override
    public void reset() {

    }

    @Override
    public void setData(PlayData data) {
        super.setData(data);
        if (mContext != null && mPlayingTip != null) {
            // Data that is null or has no title is ignored, leaving the previous tip, image and
            // mVideoId.
            if (data == null || TextUtils.isEmpty(data.getTitle())){
                return;
            }

            String videoId = data.getVideoId();
            // Repeated data for the same video id does nothing, so the still image is not
            // reloaded.
            if (TextUtils.equals(mVideoId, videoId)) {
                return;
            }
            mVideoId = videoId;
            // 视频信息存在可用信息
            String formatTip = mContext.getResources().getString(R.string.playing_tip);
            mPlayingTip.setText(formatTip + mPlayData.getTitle());
            // loading背景图加载
            if (!TextUtils.isEmpty(data.getStill())) {
                ImageLoader.loadWithDefault(mImageView, data.getStill(), R.color.transparent);
            }
        }
    }

    @Override
    public void onProgress(int progress) {

        if (null != mPlayPercent) {
            mPlayPercent.setText(progress + "%");
        }
    }
}
