/*
 * Binds a MediaEntity to a feed card that shows the cover, title, duration, play count, comment
 * and like counts, and an optional creator row. Taps on the card's parts all go through one click
 * listener per holder. Playing, opening details and dismissing are handed to listeners set on this
 * object. Sharing is posted on the default EventBus. Liking is sent through UserRest, and on
 * success the entity's like state and count are flipped locally and the icon is updated. The
 * holder keeps the bound entity in a public field, which the click listener, the like request and
 * the report id read when they run rather than at bind time.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.eventbus.ListShareEvent;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.EventConfig;
import com.draralio.tech.provider.net.report.EventReport;
import com.draralio.tech.provider.net.report.Report;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FollowViewHolder extends ItemViewHolder<MediaEntity, FollowViewHolder.InnerViewHolder> {

    /**
     * Optional; when null, taps on the cover do nothing.
     */
    private PlayListener mPlayerListener;
    /**
     * Optional; when null, taps on the comment area and the info area do nothing.
     */
    private OnBlackJumpListener mBlackJumpListener;
    private boolean mShowUnInterest;
    /**
     * Optional; when null, a tap on the dismiss icon neither reports nor calls back.
     */
    private UnInterestListener unInterestListener;

    public FollowViewHolder(boolean showUnInterest) {
        mShowUnInterest = showUnInterest;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.item_follow_media, viewGroup, false);
        InnerViewHolder viewHolder = new InnerViewHolder(view);
        // full screen width at a 16:9 aspect ratio
        int width = FSScreen.getScreenWidth(App.get());
        // Integer division truncates, so a 1080 px wide screen gives 1080 * 9 / 16 = 607 px rather
        // than 607.5.
        int height = width * 9 / 16;
        LinearLayout.LayoutParams stillLp = (LinearLayout.LayoutParams) viewHolder.mStillLayout.getLayoutParams();
        stillLp.width = width;
        stillLp.height = height;
        viewHolder.mStillLayout.setLayoutParams(stillLp);

        // The player container gets the same size as the still, so the card keeps the same height
        // whichever of the two is visible.
        LinearLayout.LayoutParams playerLp = (LinearLayout.LayoutParams) viewHolder.mPlayerLayout.getLayoutParams();
        playerLp.width = width;
        playerLp.height = height;
        viewHolder.mPlayerLayout.setLayoutParams(playerLp);

        // One listener serves every tappable part of this holder and branches on the view id. It
        // is tied to the holder, not to an item, so it reads whichever entity the holder shows at
        // tap time.
        VideoOnClickListener videoOnClickListener = new VideoOnClickListener(viewHolder);
        viewHolder.mStillLayout.setOnClickListener(videoOnClickListener);
        viewHolder.mCommitLayout.setOnClickListener(videoOnClickListener);
        viewHolder.mCpHeaderIv.setOnClickListener(videoOnClickListener);
        viewHolder.mCpNameTv.setOnClickListener(videoOnClickListener);
        viewHolder.mUnInterestIv.setOnClickListener(videoOnClickListener);
        viewHolder.mAppreciateLayout.setOnClickListener(videoOnClickListener);
        viewHolder.mInfoLayout.setOnClickListener(videoOnClickListener);
        viewHolder.mShareIv.setOnClickListener(videoOnClickListener);

        return viewHolder;
    }

    class VideoOnClickListener implements View.OnClickListener {

        InnerViewHolder holder;

        VideoOnClickListener(InnerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Taps before the first bind are ignored, since every branch needs the entity.
            if (null == holder.mediaEntity) return;
            switch (v.getId()) {
                case R.id.tv_cp_name:
                case R.id.iv_cp_head:
                    CpListEntity.Cp cp_info = holder.mediaEntity.getCp_info();
                    // A creator tap reports and opens the creator page only when the entity has a
                    // creator with an id; otherwise nothing happens.
                    if (cp_info != null && cp_info.getCp_id() != null) {
                        ReportUtil.instance().reportAction(ReportUtil.HomePageAction.
                                        VIDEO_CP_CLICK.getName()
                                , holder.getPage(), cp_info.getCp_id(), "", "");
                        CpDetailActivity.start(holder.itemView.getContext(),
                                cp_info);
                    }
                    break;
                // A cover tap hands the item and both containers to the play listener; this class
                // only resets the containers on the next bind.
                case R.id.layout_content:
                    if (null != mPlayerListener) {
                        mPlayerListener.play(holder.mediaEntity, holder.mPlayerLayout,
                                holder.mStillLayout);
                    }
                    break;
                // The comment area and the info area go to the same jump listener, but only the
                // comment tap is reported first.
                case R.id.layout_comment:
                    ReportUtil.instance().reportAction(ReportUtil.HomePageAction.
                            VIDEO_COMMENT_CLICK.getName(), holder.getPage(), holder.mediaEntity
                            .getId(), "", "");
                    if (mBlackJumpListener != null) {
                        mBlackJumpListener.onBlackJump(holder.mediaEntity
                        );
                    }
                    break;
                // The like tap is reported before the request is sent, so it is counted even when
                // the device is offline or the request fails.
                case R.id.layout_appreciate:
                    ReportUtil.instance().reportAction(ReportUtil.HomePageAction.
                            VIDEO_LIKE_CLICK.getName(), holder.getPage(), holder.mediaEntity
                            .getId(), "", "");
                    praiseVideo(holder, holder.mediaEntity.getId());
                    break;
                // The dismiss icon reports and calls back only when a listener is set; making the
                // icon visible does not make it work on its own.
                case R.id.iv_uninterest:
                    if (unInterestListener != null) {
                        ReportUtil.instance().reportAction(ReportUtil.HomePageAction.
                                VIDEO_CLOSE_CLICK.getName(), holder.getPage(), holder.mediaEntity
                                .getId(), "", "");
                        unInterestListener.unInterest(holder);
                    }
                    break;
                case R.id.layout_info:
                    if (mBlackJumpListener != null) {
                        mBlackJumpListener.onBlackJump(holder.mediaEntity
                        );
                    }
                    break;
                // Sharing is not handled here: a category share event carrying the entity is
                // posted on the default EventBus for whichever subscriber is registered.
                case R.id.iv_share:
                    ListShareEvent event = new ListShareEvent();
                    event.setMediaEntity(holder.mediaEntity);
                    event.what = ListShareEvent.TYPE_CATEGORY_SHARE;
                    EventBus.getDefault().post(event);

                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(InnerViewHolder viewHolder, int position, MediaEntity mediaEntity) {
        if (mediaEntity == null) return;
        viewHolder.mMediaTitleTv.setText(mediaEntity.getName());
        // The cover URL is requested at the same full-width 16:9 size that the still container was
        // given in onCreateViewHolder.
        String cover = ImageLoader.getFixImageUrl(mediaEntity.getStill(), FSScreen.getScreenWidth(App.get()), FSScreen.getScreenWidth(App.get()) * 9 / 16);
        ImageLoader.loadWithDefault(viewHolder.mMediaCoverIv, cover, R.drawable.bg_video_place_holder);
        // Stored here so that the click listener, the like request and getId all see the newly
        // bound item.
        viewHolder.mediaEntity = mediaEntity;
        viewHolder.mMediaTimeTv.setText(mediaEntity.getDuration());
        InitInfo.getInstance().getInitInfo();
        viewHolder.mPlayIv.setImageResource(R.drawable.ic_media_item_jump_play);
        // The flag is fixed at construction, so every card from this factory either shows or hides
        // the dismiss icon.
        if (mShowUnInterest) {
            viewHolder.mUnInterestIv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mUnInterestIv.setVisibility(View.GONE);
        }

        // The creator row needs a non-null creator with both a non-empty id and a non-empty name;
        // otherwise the name and avatar are hidden together.
        if (mediaEntity.getCp_info() != null && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_id()) && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_name())) {
            viewHolder.mCpNameTv.setVisibility(View.VISIBLE);
            viewHolder.mCpHeaderIv.setVisibility(View.VISIBLE);
            viewHolder.mCpNameTv.setText(mediaEntity.getCp_info().getCp_name());
            ImageLoader.loadCpRound(viewHolder.mCpHeaderIv, mediaEntity.getCp_info().getCp_head());
        } else {
            viewHolder.mCpNameTv.setVisibility(View.GONE);
            viewHolder.mCpHeaderIv.setVisibility(View.GONE);
        }


        // INVISIBLE rather than GONE keeps the count's space, so the layout does not shift when
        // the count is 0; negative counts are hidden too.
        if (mediaEntity.getComment_num() <= 0) {
            viewHolder.mCommitCountTv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mCommitCountTv.setVisibility(View.VISIBLE);
            viewHolder.mCommitCountTv.setText(String.valueOf(mediaEntity.getComment_num()));
        }

        if (mediaEntity.getLike_num() <= 0) {
            viewHolder.mAppreciateCountTv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mAppreciateCountTv.setVisibility(View.VISIBLE);
            viewHolder.mAppreciateCountTv.setText(String.valueOf(mediaEntity.getLike_num()));
        }
        // Only is_like == 1 shows the liked icon; any other value counts as not liked.
        if (viewHolder.mediaEntity.getIs_like() == 1) {
            viewHolder.mAppreciateIv.setImageResource(R.drawable.ic_media_item_liked);
        } else {
            viewHolder.mAppreciateIv.setImageResource(R.drawable.ic_media_item_like);
        }

        viewHolder.mPlayCountTv.setText(FSString.
                vvLetter(viewHolder.mediaEntity.getVv()));

        // A recycled holder may still hold a player view from an earlier item, so the player
        // container is emptied and hidden and the still is shown again.
        viewHolder.mPlayerLayout.removeAllViews();
        viewHolder.mPlayerLayout.setVisibility(View.GONE);
        viewHolder.mStillLayout.setVisibility(View.VISIBLE);
        // Registers the item view for show reporting; the event to send is stored in the view's
        // tag under event_tag_show and built from getId and the page.
        Report.instance().register(viewHolder.itemView, new Report.EventType[]{Report.EventType.SHOW});
        Map<String, String> map = new HashMap<>();
        map.put("videoid", viewHolder.getId());
        map.put("referpage", viewHolder.getPage());
        viewHolder.itemView.setTag(R.id.event_tag_show, EventReport.
                createEvent(EventConfig.Url.VIDEO_SHOW, map));
        // The content description is the log id and the media id joined by a colon; any exception
        // is only logged under autoTest.
        try {
            viewHolder.videoCell.setContentDescription(mediaEntity.getLog_id
                    () + ":" + mediaEntity.getId());
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }
    }

    /**
     * Sends a like or unlike request for the holder's entity. playerCid is the id at tap time and
     * is compared on success to decide whether to animate.
     */
    public void praiseVideo(InnerViewHolder holder, String playerCid) {
        final Context context = holder.mAppreciateIv.getContext();
        if (null == holder.mediaEntity) return;
        // An offline device gets a toast and no request is sent.
        if (!FSDevice.Network.isAvailable(context)) {
            ToastUtil.show(context, context.getString(R.string.net_not_avaliable));
            return;
        }
        NSubscriber<BaseEntity>
                subscriber = new NSubscriber<BaseEntity>(context) {

            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenter(context, context.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                // The local state flips only after the server accepts: not liked with 5 likes
                // becomes liked with 6, and liked with 6 becomes not liked with 5.
                if (holder.mediaEntity.getIs_like() == 0) {
                    holder.mediaEntity.setIs_like(1);
                    holder.mediaEntity.setLike_num(holder.mediaEntity.getLike_num() + 1);
                    //点赞
                } else {
                    //取消点赞
                    holder.mediaEntity.setIs_like(0);
                    holder.mediaEntity.setLike_num(holder.mediaEntity.getLike_num() - 1);
                }
                // The icon is updated only if the holder still shows the tapped item, since the
                // holder may have been rebound while the request was in flight.
                if (playerCid.
                        equals(holder.mediaEntity.getId())) {
                    animView(holder, R.drawable.ic_media_item_like, R.drawable.ic_media_item_liked,
                            holder.mediaEntity.getIs_like() == 1);
                }

            }
        };
        subscriber.setErrorText(context.getString(R.string.net_error_hint));
        // The flag sent is the state before the toggle: "1" when the entity is currently liked and
        // "0" when it is not, sent together with the page name.
        UserRest.instance().likeVideo(holder.mediaEntity.getId(), holder.mediaEntity.getIs_like() ==
                1 ? "1" :
                "0", mPage, subscriber);
    }

    /**
     * id is the not-liked icon and id2 the liked one. Unliking swaps the icon and count at once.
     * Liking sets the liked icon, grows it to full scale, and updates the count when the animation
     * ends.
     */
    public void animView(InnerViewHolder holder, int id, int id2, boolean isLike) {
        if (!isLike) {
            holder.mAppreciateIv.setImageResource(id);
            if (holder.mediaEntity.getLike_num() <= 0) {
                holder.mAppreciateCountTv.setVisibility(View.INVISIBLE);
            } else {
                holder.mAppreciateCountTv.setVisibility(View.VISIBLE);
                holder.mAppreciateCountTv.setText("" + holder.mediaEntity.getLike_num());
            }
        } else {
            holder.mAppreciateIv.setImageResource(id2);
            // With a single value the animator runs from 0 to 1.0 over its default duration, so
            // the icon scales up from nothing to its normal size.
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The count is read again at the end, so it shows the entity's value at that
                    // moment.
                    if (holder.mediaEntity.getLike_num() <= 0) {
                        holder.mAppreciateCountTv.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mAppreciateCountTv.setVisibility(View.VISIBLE);
                        holder.mAppreciateCountTv.setText("" + holder.mediaEntity.getLike_num());
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.addUpdateListener(animation -> {
                float CurrentValue = (float) animation.getAnimatedValue();
                holder.mAppreciateIv.setScaleX(CurrentValue);
                holder.mAppreciateIv.setScaleY(CurrentValue);
            });
            animator.start();
        }
    }

    /**
     * Listeners can be set or replaced at any time; clicks read the current field, so holders
     * already created pick up the change.
     */
    public void setPlayListener(PlayListener playListener) {
        mPlayerListener = playListener;
    }

    public void setOnBlackJumpListener(OnBlackJumpListener blackJumpListener) {
        mBlackJumpListener = blackJumpListener;
    }

    public void setUnInterestListener(UnInterestListener listener) {
        unInterestListener = listener;
    }

    /**
     * Receives the item and both containers; the still container is the view that was tapped.
     */
    public interface PlayListener {
        void play(MediaEntity mediaEntity, ViewGroup playerLayout, ViewGroup stillLayout);
    }

    /**
     * Called for taps on both the comment area and the info area.
     */
    public interface OnBlackJumpListener {
        void onBlackJump(MediaEntity mediaEntity);
    }

    /**
     * Looks up the card's child views once per inflated view; after construction, mediaEntity is
     * the only field that bind changes.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder,
            PlayerInnerViewHolder {

        public FrameLayout mPlayerLayout;
        public RelativeLayout mStillLayout;
        public TextView mCpNameTv;
        public TextView mMediaTitleTv;
        public ImageView mMediaCoverIv;
        public MediaEntity mediaEntity;
        public View videoCell;
        public TextView mMediaTimeTv;
        public TextView mPlayCountTv;
        public ImageView mPlayIv;
        public ImageView mCpHeaderIv;
        public ImageView mUnInterestIv;
        public RelativeLayout mCommitLayout;
        public RelativeLayout mAppreciateLayout;
        public ImageView mAppreciateIv;
        public TextView mCommitCountTv;
        public TextView mAppreciateCountTv;
        public View mInfoLayout;
        public ImageView mShareIv;


        public InnerViewHolder(View itemView) {
            super(itemView);
            videoCell = itemView.findViewById(R.id.videoCell);
            mPlayerLayout = itemView.findViewById(R.id.layout_player);
            mStillLayout = itemView.findViewById(R.id.layout_content);
            mCpNameTv = itemView.findViewById(R.id.tv_cp_name);
            mMediaTitleTv = itemView.findViewById(R.id.tv_media_title);
            mMediaCoverIv = itemView.findViewById(R.id.iv_media_cover);
            mMediaTimeTv = itemView.findViewById(R.id.tv_media_video_time);
            mPlayCountTv = itemView.findViewById(R.id.tv_media_play_count);
            mPlayIv = itemView.findViewById(R.id.iv_media_play);
            mCpHeaderIv = itemView.findViewById(R.id.iv_cp_head);
            mUnInterestIv = itemView.findViewById(R.id.iv_uninterest);
            mCommitLayout = itemView.findViewById(R.id.layout_comment);
            mAppreciateLayout = itemView.findViewById(R.id.layout_appreciate);
            mAppreciateIv = itemView.findViewById(R.id.iv_appreciate);
            mCommitCountTv = itemView.findViewById(R.id.tv_commit_count);
            mAppreciateCountTv = itemView.findViewById(R.id.tv_appreciate_count);
            mInfoLayout = itemView.findViewById(R.id.layout_info);
            mShareIv = itemView.findViewById(R.id.iv_share);
        }

        @Override
        public MediaEntity getMediaEntity() {
            return mediaEntity;
        }

        @Override
        public ViewGroup getPlayerLayout() {
            return mPlayerLayout;
        }

        @Override
        public ViewGroup getStillLayout() {
            return mStillLayout;
        }

        /**
         * Identifier for show reporting: media id m1, log id L and inserted value x give "m1:L:x".
         * Returns null before the first bind.
         */
        @Override
        public String getId() {
            return mediaEntity != null ? mediaEntity.getId() + ":" + mediaEntity.getLog_id() + ":" +
                    mediaEntity.getInserted() : null;
        }

        /**
         * Returns the outer factory's page, so every holder of one factory reports the same page.
         */
        @Override
        public String getPage() {
            return mPage;
        }
    }

    /**
     * Receives the whole holder so the caller can reach both the item and its position.
     */
    public interface UnInterestListener {
        void unInterest(InnerViewHolder holder);
    }


}
