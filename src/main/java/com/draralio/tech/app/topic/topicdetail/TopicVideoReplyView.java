/*
 * Shows a video reply as a still cover sized to the screen, with an optional upload overlay and
 * duration label, and hands playback to an outside listener. setData runs initVideoReplyLayout.
 * That method first fixes the display size in initVideoSize, then applies the size to the still,
 * player and cover layouts, loads the cover and background, and sets the publishing state. A tap
 * on the still or video area calls play, which builds a MediaEntity, passes the player container
 * and still layout to the PlayListener, and reports a click event. The setVisibility override
 * keeps mLayoutVideo in step with this view.
 */
package com.draralio.tech.app.topic.topicdetail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.question.TopicVideoEntity;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class TopicVideoReplyView extends RelativeLayout {

    private ImageView mCover;
    private TextView mTvDuration;
    private ImageView mIvPlay;
    public RelativeLayout mStillLayout;
    public FrameLayout mPlayerLayout;
    public RelativeLayout mLayoutVideo;
    private ImageView mVideoBg;
    private View mCoverPre;
    public TextView mTip;

    private LayoutInflater mInflater;
    /**
     * Display size in pixels, written by initVideoSize and read by the layout, cover and progress
     * methods, so it must be computed before they run.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private PlayListener mPlayerListener;
    private int mScreenWidth;
    private String mReferPage;

    public TopicVideoReplyView(Context context) {
        this(context, null);
    }

    public TopicVideoReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicVideoReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        // Read once here; every later size computation scales against this width.
        mScreenWidth = FSScreen.getScreenWidth(context);
        // Runs in the constructor, so the child view fields are assigned before any setter can be
        // called.
        initView();
    }

    public void setReferPage(String referPage) {
        mReferPage = referPage;
    }

    public void initView() {
        View view = mInflater.inflate(R.layout.layout_view_topic_video_reply, this);

        mCover = view.findViewById(R.id.iv_still);
        mTvDuration = view.findViewById(R.id.tv_duration);
        mIvPlay = view.findViewById(R.id.iv_play);
        mPlayerLayout = view.findViewById(R.id.layout_player);
        mStillLayout = view.findViewById(R.id.layout_content);
        mLayoutVideo = view.findViewById(R.id.rl_video);
        mVideoBg = view.findViewById(R.id.iv_video_bg);
        mCoverPre = view.findViewById(R.id.iv_cover_uploading);
        mTip = view.findViewById(R.id.tv_tip);

        // Stays hidden until setData computes a usable size.
        mLayoutVideo.setVisibility(GONE);
    }

    public void setData(TopicVideoEntity videoEntity, int position) {
        // Null data leaves the view exactly as it was.
        if (videoEntity == null) return;
        initVideoReplyLayout(videoEntity, position);
    }

    public ViewGroup getPlayerLayout() {
        return mPlayerLayout;
    }

    public ViewGroup getStillLayout() {
        return mStillLayout;
    }

    private void initVideoReplyLayout(final TopicVideoEntity videoReplayEntity, final int position) {
        if (videoReplayEntity == null) return;
        // When no size can be worked out, mLayoutVideo has already been hidden and the earlier
        // cover and click listeners stay untouched.
        if (!initVideoSize(videoReplayEntity)) return;
        initVideoLayoutParams();
        initVideoCoverAndBackground(videoReplayEntity);
        initPublishProgress(videoReplayEntity);
        setVisibility(VISIBLE);
        mStillLayout.setVisibility(VISIBLE);
        // Clears any player views left from an earlier binding, so the still cover shows again for
        // this item.
        mPlayerLayout.removeAllViews();
        mPlayerLayout.setVisibility(GONE);
        mLayoutVideo.setVisibility(View.VISIBLE);
        // Both listeners capture this binding's entity and position; binding again replaces them.
        mStillLayout.setOnClickListener(view -> play(position, videoReplayEntity));
        mLayoutVideo.setOnClickListener(view -> play(position, videoReplayEntity));
    }

    private void play(int position, TopicVideoEntity videoReplayEntity) {
        // Only status "1" or "0" can play; any other status, including null, ignores the tap.
        if (!TextUtils.equals(videoReplayEntity.getStatus(), "1") &&
                !TextUtils.equals(videoReplayEntity.getStatus(), "0")) return;
        // Without a listener nothing plays and no click is reported.
        if (mPlayerListener == null) return;
        MediaEntity mediaEntity = new MediaEntity();
        // With no URL, the video_id identifies the media; with a URL, the entity id is paired with
        // that URL.
        mediaEntity.setId(TextUtils.isEmpty(videoReplayEntity.getVideo_url()) ?
                videoReplayEntity.getVideo_id() : videoReplayEntity.getId());
        mediaEntity.setName("");
        mediaEntity.setVideo_url(!TextUtils.isEmpty(videoReplayEntity.getVideo_url()) ? videoReplayEntity.getVideo_url() : "");
        mPlayerListener.play(mediaEntity, mPlayerLayout, mStillLayout, position);

        Map<String, Object> map = new HashMap<>();
        map.put("topicid", videoReplayEntity.getId());
        map.put("contentid", videoReplayEntity.getReply_id());
        map.put("referpage", mReferPage);
        map.put("type", "3");
        map.put("pos", position);
        ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_CONTENT_CLICK, map);
    }

    /**
     * Returns true once mVideoWidth and mVideoHeight are set. A size cached on the entity is
     * parsed with Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    private boolean initVideoSize(TopicVideoEntity videoReplayEntity) {
        if (!videoReplayEntity.isNeedCaculate()) {
            mVideoWidth = Integer.parseInt(videoReplayEntity.getOutWidth());
            mVideoHeight = Integer.parseInt(videoReplayEntity.getOutHeight());
            return true;
        }

        // Reset so a failed computation cannot leave the previous item's size behind.
        mVideoWidth = 0;
        mVideoHeight = 0;

        int videoOriginalWidth;
        int videoOriginalHeight;
        // Unless isWHIllegal is true, the source size comes from video_width/video_height;
        // otherwise it is read from the still image.
        if (!videoReplayEntity.isWHIllegal()) {
            videoOriginalWidth = Integer.parseInt(videoReplayEntity.getVideo_width());
            videoOriginalHeight = Integer.parseInt(videoReplayEntity.getVideo_height());
        } else {
            if (TextUtils.isEmpty(videoReplayEntity.getStill())) {
                mLayoutVideo.setVisibility(GONE);
                return false;
            }

            // inJustDecodeBounds reads only the image header of the still, taken as a file path,
            // without allocating a bitmap. On failure outWidth and outHeight are -1, which the
            // next check rejects.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(videoReplayEntity.getStill(), options);
            videoOriginalWidth = options.outWidth;
            videoOriginalHeight = options.outHeight;
        }

        // This early return hides mLayoutVideo, like the other failure returns.
        if (videoOriginalWidth <= 0 || videoOriginalHeight <= 0) {
            mLayoutVideo.setVisibility(GONE);
            return false;
        }
        mVideoWidth = videoOriginalWidth;
        mVideoHeight = videoOriginalHeight;
        //宽边等于 屏幕宽度
        if (videoOriginalWidth >= videoOriginalHeight) {
            mVideoWidth = mScreenWidth;
            mVideoHeight = mVideoWidth * videoOriginalHeight / videoOriginalWidth;
        }
        //高度等于 屏幕宽度
        else if (videoOriginalHeight > videoOriginalWidth) {
            // Example: a 720x1280 source becomes 1080 high and 1080*720/1280 = 607 wide.
            mVideoHeight = mScreenWidth;
            mVideoWidth = mVideoHeight * videoOriginalWidth / videoOriginalHeight;
        }

        // Catches sizes that round down to zero, e.g. a 5000x1 source gives a height of
        // 1080*1/5000 = 0.
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            mLayoutVideo.setVisibility(GONE);
            return false;
        }


        // Caches the result on the entity so the next binding takes the fast path at the top.
        videoReplayEntity.setOutWidth(String.valueOf(mVideoWidth));
        videoReplayEntity.setOutHeight(String.valueOf(mVideoHeight));
        videoReplayEntity.setNeedCaculate(false);
        return true;
    }

    private void initVideoLayoutParams() {
        // The casts expect the still, player and cover views to sit in RelativeLayouts; all three
        // get the same size.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mStillLayout.getLayoutParams();
        int w = mVideoWidth;
        int h = mVideoHeight;
        lp.width = w;
        lp.height = h;
        mStillLayout.setLayoutParams(lp);

        lp = (LayoutParams) mPlayerLayout.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mPlayerLayout.setLayoutParams(lp);

        lp = (LayoutParams) mCover.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mCover.setLayoutParams(lp);
    }

    private void initVideoCoverAndBackground(TopicVideoEntity videoReplayEntity) {
        //高度>宽度的情况，封面高宽用屏幕宽度
        if (mVideoHeight > mVideoWidth) {
            LayoutParams lp = (LayoutParams) mVideoBg.getLayoutParams();
            lp.width = mScreenWidth;
            lp.height = mVideoHeight;
            mVideoBg.setLayoutParams(lp);
            mVideoBg.setVisibility(VISIBLE);

            String still = videoReplayEntity.getStill();
            // Remote stills are requested at the display size; a "local" still is loaded from its
            // path unchanged.
            if (!TextUtils.equals("local", videoReplayEntity.getFrom())) {
                still = ImageLoader.getFixImageUrl(videoReplayEntity.getStill(), mVideoWidth, mVideoHeight);
            }
            ImageLoader.loadWithDefault(mCover, still, R.drawable.bg_video_place_holder_ef, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                    // Returning false lets Glide go on with its normal failure handling for
                    // mCover.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                    // The cast expects Glide to deliver a BitmapDrawable. Returning false lets
                    // Glide still set the image on mCover as usual.
                    mVideoBg.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
                    return false;
                }
            });
        } else {
            mVideoBg.setVisibility(GONE);
            ImageLoader.loadWithDefault(mCover, videoReplayEntity.getStill(), R.drawable.bg_video_place_holder_ef);
        }
    }

    /**
     * 是否正在发布中
     */
    private void initPublishProgress(TopicVideoEntity videoReplayEntity) {
        // While publishing, a translucent black overlay with the upload tip covers the cover image
        // and the play icon is hidden. The overlay spans the screen width, at the video height for
        // landscape or square and at the screen width for portrait.
        if (videoReplayEntity.isPubishing()) {
            LayoutParams lp = (LayoutParams) mCoverPre.getLayoutParams();
            if (mVideoWidth >= mVideoHeight) {
                lp.height = mVideoHeight;
            } else {
                lp.height = mScreenWidth;
            }
            lp.width = mScreenWidth;
            mCoverPre.setLayoutParams(lp);

            mTip.setText(R.string.topic_video_upload_tip);
            // ARGB with alpha 0x99, about 60% opaque black.
            mCoverPre.setBackgroundColor(0x99000000);
            mCoverPre.setVisibility(VISIBLE);
            mTip.setVisibility(VISIBLE);
            mIvPlay.setVisibility(GONE);
        } else {
            mCoverPre.setVisibility(GONE);
            mTip.setVisibility(GONE);
            mIvPlay.setVisibility(VISIBLE);
        }
        // The duration string is shown as given, and hidden when empty.
        if (TextUtils.isEmpty(videoReplayEntity.getDuration())) {
            mTvDuration.setVisibility(GONE);
        } else {
            mTvDuration.setVisibility(VISIBLE);
            mTvDuration.setText(videoReplayEntity.getDuration());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // mLayoutVideo is null until initView runs, so the guard covers calls made before that.
        if (mLayoutVideo != null) {
            mLayoutVideo.setVisibility(visibility);
        }
    }

    public void setPlayListener(PlayListener playerListener) {
        mPlayerListener = playerListener;
    }

    /**
     * The implementer receives the media to play, the container that should host the player, the
     * still layout and the adapter position.
     */
    public interface PlayListener {
        void play(MediaEntity mediaEntity, ViewGroup playerLayout, ViewGroup stillLayout, int position);
    }
}
