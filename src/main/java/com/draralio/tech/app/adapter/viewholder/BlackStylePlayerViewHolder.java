/*
 * Binds one media item into a feed row that has a 16:9 cover, the creator's avatar and name, and
 * controls for follow, like, collect, comment and share. Each bind resets the row to show the
 * cover stub and attaches new click handlers. Comment, share, play and login prompts go out
 * through OnViewClickListener. Follow, like and collect call the REST layer directly and change
 * the row and the entity only after the request succeeds. When the user is logged out, follow and
 * collect save the holder and entity in fields and register with LoginForward, so the ClickID
 * methods can repeat the action after login.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.loginforward.ClickID;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.utils.ViewAttributeUtil;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

public class BlackStylePlayerViewHolder extends ItemViewHolder<MediaEntity, BlackStylePlayerViewHolder.InnerViewHolder> {

    private OnViewClickListener mListener;
    /**
     * Holder and entity from the last follow or collect attempt, kept so followLoginForward and
     * storeLoginForward can repeat that attempt. There is one pair per instance, so each later
     * attempt overwrites the earlier one.
     */
    private InnerViewHolder mViewHolder;
    private MediaEntity mMediaEntity;
    /**
     * Channel id that is passed through to each report call made by this holder.
     */
    private String mChannelId;

    public BlackStylePlayerViewHolder(String channelId) {
        this.mChannelId = channelId;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.mListener = listener;
    }
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_black_style_player, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        // The stub is as wide as the screen, with a 16:9 height from integer division. For
        // example, a 1080-pixel width gives 1080*9/16 = 607.
        int width = FSScreen.getScreenWidth(App.get());
        int height = width * 9 / 16;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mStubLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.mStubLayout.setLayoutParams(params);

        // The row height is known only after layout, so the cover overlay is sized to the whole
        // row in a posted runnable.
        holder.itemView.post(() -> {
            int layoutHeight = holder.itemView.getHeight();
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.mContentCoverView.getLayoutParams();
            params1.height = layoutHeight;
            holder.mContentCoverView.setLayoutParams(params1);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MediaEntity data) {
        // A null item returns early, so a recycled row keeps whatever views and listeners it had
        // from its previous bind.
        if (data == null) return;
        holder.mVideoTitleTv.setText(data.getName());
        String coverUrl = ImageLoader.getFixImageUrl(data.getStill(),
                FSScreen.getScreenWidth(App.get()), FSScreen.getScreenWidth(App.get()) * 9 / 16);
        ImageLoader.loadWithDefault(holder.mMediaCoverIv, coverUrl, R.drawable.bg_video_place_holder);
        // Stored on the holder so click handlers and async callbacks can read the entity currently
        // bound to this row.
        holder.mediaEntity = data;
        holder.mFillView.setVisibility(View.GONE);
        // The overlay is sized again on every bind, since a new title or creator block can change
        // the row height. It is made visible only after it has been sized.
        holder.itemView.post(() -> {
            int layoutHeight = holder.itemView.getHeight();
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.mContentCoverView.getLayoutParams();
            params1.height = layoutHeight;
            holder.mContentCoverView.setLayoutParams(params1);
            holder.mContentCoverView.setVisibility(View.VISIBLE);
        });
        // A missing cp_info counts as not followed, so the follow icon shows.
        if (data.getCp_info() != null && data.getCp_info().isFollowed()){
            holder.mFollowedTv.setVisibility(View.VISIBLE);
            holder.mFollowIv.setVisibility(View.GONE);
        } else {
            holder.mFollowedTv.setVisibility(View.GONE);
            holder.mFollowIv.setVisibility(View.VISIBLE);
        }
        // Any non-zero collect value shows the collected icon. Only 0 shows the plain store icon.
        if (0 == data.getCollect()) {
            holder.mStoreIv.setImageResource(R.drawable.ic_black_style_store);
        } else {
            holder.mStoreIv.setImageResource(R.drawable.ic_comment_collected);
        }
        // Liked state picks both the icon and the count color: gray for 0, blue for anything else.
        if (data.getIs_like() == 0){
            holder.mLikeIv.setImageResource(R.drawable.ic_black_style_like);
            holder.mLikeCountTv.setTextColor(holder.mLikeCountTv.getContext().getResources().getColor(R.color.gray_e4));
        } else {
            holder.mLikeIv.setImageResource(R.drawable.ic_black_style_liked);
            holder.mLikeCountTv.setTextColor(holder.mLikeCountTv.getContext().getResources().getColor(R.color.blue_5698F5));
        }
        holder.mCommonShareLayout.setVisibility(View.VISIBLE);
        holder.mWechatShareLayout.setVisibility(View.GONE);

        // The avatar and name show only when cp_info has both a non-empty id and a non-empty name.
        if (data.getCp_info() != null && !TextUtils.isEmpty(data.getCp_info().getCp_id()) && !TextUtils.isEmpty(data.getCp_info().getCp_name())) {
            holder.mCpNameTv.setVisibility(View.VISIBLE);
            holder.mCpHeadIv.setVisibility(View.VISIBLE);
            holder.mCpNameTv.setText(data.getCp_info().getCp_name());
            ImageLoader.loadCpRound(holder.mCpHeadIv, data.getCp_info().getCp_head());
        } else {
            holder.mCpNameTv.setVisibility(View.GONE);
            holder.mCpHeadIv.setVisibility(View.GONE);
        }
        // A zero or negative count leaves the text blank instead of showing 0.
        if (data.getComment_num() <= 0) {
            holder.mCommentTv.setText("");
        } else {
            holder.mCommentTv.setText(data.getComment_num() + "");
        }
        if (data.getLike_num() <= 0){
            holder.mLikeCountTv.setText("");
        }else {
            holder.mLikeCountTv.setText(data.getLike_num() + "");
        }
        // Clears anything placed in the player container during an earlier bind and shows the stub
        // with the cover instead.
        holder.mPlayerLayout.removeAllViews();
        holder.mPlayerLayout.setVisibility(View.GONE);
        holder.mStubLayout.setVisibility(View.VISIBLE);
        // Each listener captures this bind's data and position. They are replaced on every
        // non-null bind, so a recycled row acts on the item from its latest bind.
        holder.mCommentLayout.setOnClickListener(v -> {
            if (mListener != null) {
                ReportUtil.instance().reportAction(ReportUtil.CommentAction.NAVI_COMM.getName(),
                        mPage, holder.mediaEntity.getId(), "", mChannelId);
                mListener.onCommentClick(data);
            }
        });
        holder.mShareLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onMoreClick(data);
            }
        });
        holder.mMediaCoverIv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPlayClick(position);
            }
        });
        // Avatar and name taps read holder.mediaEntity at tap time rather than the captured data.
        holder.mCpHeadIv.setOnClickListener(v -> {
            jumpToCpDetailActivity(holder, holder.mediaEntity);
        });
        holder.mCpNameTv.setOnClickListener(v -> {
            jumpToCpDetailActivity(holder, holder.mediaEntity);
        });
        // Both the follow icon and the followed label call followCp, which toggles the state, so
        // tapping the label unfollows.
        holder.mFollowIv.setOnClickListener(v -> {
            followCp(holder, data);
        });
        holder.mFollowedTv.setOnClickListener(v -> {
            followCp(holder, data);
        });

        holder.mLikeLayout.setOnClickListener(v -> {
              praiseVideo(holder, data.getId());
        });

        holder.mStoreLayout.setOnClickListener(v -> {
              collectVideo(holder, data);
        });
    }

    /**
     * Reports the click and opens the creator page only when cp_info and its id are non-null.
     * Otherwise the tap does nothing.
     */
    private void jumpToCpDetailActivity(InnerViewHolder holder, MediaEntity data) {
        CpListEntity.Cp cp = data.getCp_info();
        if (cp != null && cp.getCp_id() != null) {
            ReportUtil.instance().reportAction(ReportUtil.BlackPageAction.VIDEO_CP_CLICK.getName(), mPage,
                    cp.getCp_id(), data.getId(), mChannelId);
            CpDetailActivity.start(holder.itemView.getContext(), cp);
        }
    }

    /**
     * Toggles follow for the item's creator. The request carries the current state, and the local
     * state flips only in onSuccess.
     */
    private void followCp(InnerViewHolder holder, MediaEntity mediaEntity) {
        // Saved before the login check so followLoginForward can repeat this call later.
        mViewHolder = holder;
        mMediaEntity = mediaEntity;
        // When logged out, registers this object for the follow button id and asks the listener to
        // start login. With no listener, nothing is registered and the tap is dropped.
        if (!User.getInstance().isLogined()) {
            if (mListener != null) {
                LoginForward.getInstance().register(this, R.id.iv_follow);
                mListener.onFollowLoginClick();
            }
            return;
        }
        CpListEntity.Cp cp = mediaEntity.getCp_info();
        if (cp == null) {
            return;
        }
        ReportUtil.instance().reportAction(ReportUtil.BlackPageAction.VIDEO_CP_FOLLOW.getName(), mPage,
                cp.getCp_id(), mediaEntity.getId(), mChannelId);
        Context context = holder.mFollowIv.getContext();
        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>() {
            @Override
            protected void onFail(BaseEntity data) {
                super.onFail(data);
            }

            @Override
            public void onError(Throwable e) {
                // A network error gives only a toast, and the follow state stays unchanged.
                ToastUtil.show(context, context.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity data) {
                super.onSuccess(data);
                // If the row was rebound to another item before the response arrived, returns
                // here. The view, the cp state and the event are all left untouched.
                if (!holder.mediaEntity.getId().equals(mediaEntity.getId())) {
                    return;
                }
                // Flips the stored state and the visible control. For example, is_followed "0"
                // becomes "1" and the followed label replaces the follow icon.
                if(!cp.isFollowed()) {
                    cp.setIs_followed("1");
                    ToastUtil.show(R.string.follow_success);
                    holder.mFollowedTv.setVisibility(View.VISIBLE);
                    holder.mFollowIv.setVisibility(View.GONE);
                } else {
                    cp.setIs_followed("0");
                    ToastUtil.show(R.string.cancel_follow_success);
                    holder.mFollowedTv.setVisibility(View.GONE);
                    holder.mFollowIv.setVisibility(View.VISIBLE);
                }

                // 发送事件
                FollowEvent event = new FollowEvent();
                // The event carries the updated cp and its new follow state to EventBus
                // subscribers.
                event.cp = cp;
                event.isFollow = cp.isFollowed();
                EventBus.getDefault().post(event);
            }
        };
        subscriber.setErrorText(context.getString(R.string.net_error_hint));
        if(cp != null) {
            // The second argument is the state before the toggle: "1" when the creator is already
            // followed.
            CpRest.instance().followCp(cp.getCp_id(), cp.isFollowed() ? "1" : "0", mPage, subscriber);
        }
    }

    /**
     * LoginForward calls this after login for the follow button id registered in followCp. It
     * relies on mViewHolder and mMediaEntity saved by that earlier call.
     */
    @ClickID(targetID = R.id.iv_follow)
    public void followLoginForward(){
        followCp(mViewHolder, mMediaEntity);
    }

    /**
     * LoginForward calls this after login for the store layout id registered in collectVideo,
     * using the saved holder and entity.
     */
    @ClickID(targetID = R.id.layout_store)
    public void storeLoginForward(){
        collectVideo(mViewHolder, mMediaEntity);
    }

    /**
     * Toggles the like on the holder's bound entity. The id argument is used only after success,
     * to check that the row still shows that item before animating.
     */
    public void praiseVideo(InnerViewHolder holder, String id) {
        Context context = holder.mLikeCountTv.getContext();
        if(holder.mediaEntity == null) return;
        // When offline, shows a toast and sends no request.
        if (!FSDevice.Network.isAvailable(context)) {
            ToastUtil.show(context, context.getString(R.string.net_not_avaliable));
            return;
        }
        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>(context) {
            @Override
            public void onError(Throwable e) {
                ToastUtil.showCenter(context, context.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity data) {
                super.onSuccess(data);
                // On success, flips is_like and adjusts the count. For example, is_like 0 with 5
                // likes becomes is_like 1 with 6 likes.
                if (holder.mediaEntity.getIs_like() == 0) {
                    holder.mediaEntity.setIs_like(1);
                    holder.mediaEntity.setLike_num(holder.mediaEntity.getLike_num()+1);
                }else {
                    holder.mediaEntity.setIs_like(0);
                    holder.mediaEntity.setLike_num(holder.mediaEntity.getLike_num()-1);
                }
                // Updates the icon and count only if the row still shows the item that was liked.
                if (id.equals(holder.mediaEntity.getId())) {
                    praiseAnimView(holder, R.drawable.ic_black_style_like, R.drawable.ic_black_style_liked,
                            (holder.mediaEntity.getIs_like() == 1));
                }
            }
        };
        subscriber.setErrorText(context.getString(R.string.net_error_hint));
        // Sends the state before the toggle: "1" when already liked.
        UserRest.instance().likeVideo(holder.mediaEntity.getId(), holder.mediaEntity.getIs_like()== 1 ? "1" : "0", mPage, subscriber);
    }

    /**
     * An unlike updates the icon, count and gray color at once. A like swaps to the liked icon,
     * animates its scale, and writes the count in blue only when the animation ends.
     */
    public void praiseAnimView(InnerViewHolder holder, int likeResId, int likedResId, boolean like) {
        if (!like) {
            holder.mLikeIv.setImageResource(likeResId);
            // The raw count is written here, so a count that drops to 0 shows "0", while binding
            // would leave it blank.
            holder.mLikeCountTv.setText(holder.mediaEntity.getLike_num()+"");
            holder.mLikeCountTv.setTextColor(holder.mLikeCountTv.getContext().getResources().getColor(R.color.gray_e4));

        } else {
            holder.mLikeIv.setImageResource(likedResId);
            // Animates toward 1.0 with a linear interpolator. No duration is set, so the
            // animator's default duration applies.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.mLikeCountTv.setText(holder.mediaEntity.getLike_num()+"");
                    holder.mLikeCountTv.setTextColor(holder.mLikeCountTv.getContext().getResources().getColor(R.color.blue_5698F5));

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Each frame applies the same value to both scale axes, so the icon grows evenly.
            valueAnimator.addUpdateListener(animation -> {
                float currValue = (float) animation.getAnimatedValue();
                holder.mLikeIv.setScaleX(currValue);
                holder.mLikeIv.setScaleY(currValue);
            });
            valueAnimator.start();
        }
    }

    /**
     * Toggles the item's collect state. The network check runs before the login check, so a
     * logged-out user who is offline sees the network toast, not the login prompt.
     */
    public void collectVideo(InnerViewHolder holder, MediaEntity mediaEntity) {
        // Saved first so storeLoginForward can repeat this call after login.
        mViewHolder = holder;
        mMediaEntity = mediaEntity;
        Context context = holder.mShareLayout.getContext();
        if (!FSDevice.Network.isAvailable(context)) {
            ToastUtil.show(context, context.getString(R.string.net_not_avaliable));
            return;
        }
        if (!User.getInstance().isLogined()) {
            // Reports the login entry for collecting, then, as in followCp, registers the store
            // layout id and asks the listener to start login.
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, mPage,
                    ReportUtil.LoginBtnPram.COLLECT_VIDEO.getName(), "" , mChannelId);
            if (mListener != null) {
                LoginForward.getInstance().register(this, R.id.layout_store);
                mListener.onCollectLoginClick();
            }
            return;
        }
        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>(context) {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(context, context.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity data) {
                super.onSuccess(data);
                // Toggles the value: 1 becomes 0 and any other value becomes 1. The icon animation
                // and the toast then follow the new value.
                mediaEntity.setCollect(mediaEntity.getCollect() == 1 ? 0 : 1);
                storeAnimView(holder.mStoreIv, R.drawable.ic_black_style_store, R.drawable.ic_comment_collected, (mediaEntity.getCollect() == 1));
                ToastUtil.show(mediaEntity.getCollect() == 1 ? R.string.collect_success : R.string.cancel_collect_success);
            }
        };
        subscriber.setErrorText(context.getString(R.string.net_error_hint));
        // Sends the state before the toggle: "1" when already collected.
        UserRest.instance().collectVideo(mediaEntity.getId() , (mediaEntity.getCollect() == 1) ? "1" : "0", mPage, subscriber);
    }

    /**
     * When collected, sets the selected drawable and scales the icon from 0 to 1 on both axes over
     * 300 ms, keeping the icon disabled until the animation ends. Otherwise it shows the plain
     * store icon at once.
     */
    public void storeAnimView(ImageView iv, int normalResId, int selectResId, boolean collected) {
        if (collected) {
            ViewAttributeUtil.setIvSelect(iv, true, selectResId);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator oaX = ObjectAnimator.ofFloat(iv, "scaleX", 0, 1);
            ObjectAnimator oaY = ObjectAnimator.ofFloat(iv, "scaleY", 0, 1);
            animatorSet.playTogether(oaX, oaY);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    iv.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iv.setEnabled(true);
                }
            });
            animatorSet.start();
        } else {
            iv.setImageResource(R.drawable.ic_black_style_store);
        }
    }

    /**
     * Holds one row's views plus mediaEntity, the item last bound to it. Async callbacks compare
     * against mediaEntity to detect a rebind.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView mCpHeadIv;
        public TextView mCpNameTv;
        public RelativeLayout mStubLayout;
        public ImageView mMediaCoverIv;
        public RelativeLayout mPlayerLayout;
        public View mContentCoverView;
        public TextView mVideoTitleTv;

        public RelativeLayout mCommentLayout;
        public TextView mCommentTv;
        public TextView mStoreTv;

        public RelativeLayout mLikeLayout;
        public TextView mLikeCountTv;

        public ImageView mFollowIv;
        public TextView mFollowedTv;

        public RelativeLayout mShareLayout;
        public LinearLayout mCommonShareLayout;
        public LinearLayout mWechatShareLayout;

        public RelativeLayout mStoreLayout;
        public ImageView mLikeIv;
        public ImageView mStoreIv;
        public MediaEntity mediaEntity;
        public View mFillView;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mCpHeadIv = itemView.findViewById(R.id.iv_cp_head);
            mCpNameTv = itemView.findViewById(R.id.tv_cp_name);
            mStubLayout = itemView.findViewById(R.id.layout_stub);
            mMediaCoverIv = itemView.findViewById(R.id.iv_media_cover);
            mPlayerLayout = itemView.findViewById(R.id.layout_player);
            mVideoTitleTv = itemView.findViewById(R.id.tv_video_title);
            mCommentTv = itemView.findViewById(R.id.tv_comment);
            mLikeCountTv = itemView.findViewById(R.id.tv_like_count);
            mStoreTv = itemView.findViewById(R.id.tv_store);
            mContentCoverView = itemView.findViewById(R.id.v_content_cover);
            mFollowIv = itemView.findViewById(R.id.iv_follow);
            mFollowedTv = itemView.findViewById(R.id.tv_followed);
            mLikeLayout = itemView.findViewById(R.id.layout_like);
            mCommentLayout = itemView.findViewById(R.id.layout_comment);

            mStoreLayout = itemView.findViewById(R.id.layout_store);
            mShareLayout = itemView.findViewById(R.id.layout_share);
            mLikeIv = itemView.findViewById(R.id.iv_like);
            mStoreIv = itemView.findViewById(R.id.iv_store);
            mCommonShareLayout = itemView.findViewById(R.id.layout_common_share);
            mWechatShareLayout = itemView.findViewById(R.id.layout_wechat_share);

            mFillView = itemView.findViewById(R.id.v_fill);
        }
    }

    /**
     * Callbacks for actions the holder hands off. The two login callbacks follow a LoginForward
     * registration, and the others pass on the bound item or its adapter position.
     */
    public interface OnViewClickListener {
        void onFollowLoginClick();

        void onCollectLoginClick();

        void onCommentClick(MediaEntity data);

        void onMoreClick(MediaEntity data);

        void onPlayClick(int position);
    }
}
