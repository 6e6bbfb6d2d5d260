/*
 * Fills a player's info panel with a video's title, view count and first related topic, and lets
 * the user expand the panel, like the video and collect it. init looks up the views and must run
 * before initListener, setData and the click handler, since they use those fields without null
 * checks. reset clears the text and the cached like and collect flags between videos. setData
 * stores the entity that the like and collect calls read, so both return early until it is set.
 * Each of those calls keeps one pending subscriber, cancels it before starting a new one and again
 * in destroy, and on success flips the icon through animView and updates the cached flag.
 */
package com.draralio.tech.app.widget.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.VideoUpdateEvent;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.ViewAttributeUtil;
import com.draralio.tech.app.widget.CircleBackgroundSpan;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

public class VideoInfoModule extends AbstractModule implements View.OnClickListener {

    private ImageView mIvArrow;
    private TextView mTvTitle, mTvCount;
    private TextView mTopicTitle;


    private Context mContext;

    private VideoInfoEntity mVideoInfoEntity;

    private NSubscriber<BaseEntity> mPraiseSubscriber;
    private NSubscriber<BaseEntity> mCollectSubscriber;
    private LoginUtil.OnShowLoginDialogListener onShowLoginDialogListener;


    /**
     * Cached server state for the current video; compared with the icon's selected state to decide
     * whether a request is needed at all.
     */
    private boolean mIsCollect = false;
    private boolean mIsPraise = false;

    @Override
    public void init(View rootView) {
        this.mContext = rootView.getContext();
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mIvArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
        mTvCount = (TextView) rootView.findViewById(R.id.tv_watch_count);
        // Hidden at start; only the arrow's expanded state shows the count, see onClick.
        mTvCount.setVisibility(View.GONE);

        mTopicTitle = (TextView) rootView.findViewById(R.id.tv_topic_title);
    }

    @Override
    public void initListener() {
        mIvArrow.setOnClickListener(this);
    }

    @Override
    public void reset() {
        if (mTvTitle != null) {
            mTvTitle.setText("");
        }

        if (mTvCount != null) {
            mTvCount.setText("");
        }

        if (mTopicTitle != null) {
            mTopicTitle.setText("");
        }
        // Cleared so a flag left from the previous video cannot make the next like or collect tap
        // skip its request.
        mIsCollect = false;
        mIsPraise = false;
    }

    public void setOnShowLoginDialogListener(LoginUtil.OnShowLoginDialogListener onShowLoginDialogListener) {
        this.onShowLoginDialogListener = onShowLoginDialogListener;
    }

    @Override
    public void setData(VideoInfoEntity model) {
        if (model == null) {
            return;
        }

        mVideoInfoEntity = model;
        mTvTitle.setText(model.getName());

        // FSString.vv formats the raw count; the text is set only when that formatted value is
        // non-empty and not "0", while visibility is left to onClick.
        if (!TextUtils.isEmpty(FSString.vv(model.getVv())) && !TextUtils.equals("0", FSString.vv(model.getVv()))) {
            mTvCount.setText(String.format(mContext.getString(R.string.media_watch), FSString.vv(model.getVv())));
        }
        mIsCollect = model.isCollect();
        mIsPraise = model.isLike();

        fillRelateTopic(model);
    }

    private void fillRelateTopic(VideoInfoEntity model) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Only the first related topic is shown; a null or empty list, or a null first entry,
        // hides the topic line.
        if (model.getRelate_topic() == null || model.getRelate_topic().size() <= 0 || model.getRelate_topic().get(0) == null) {
            mTopicTitle.setVisibility(View.GONE);
            return;
        }
        String topicTitle = model.getRelate_topic().get(0).getTitle();
        ssb.append("#");
        CircleBackgroundSpan span = new CircleBackgroundSpan(
                ContextCompat.getColor(mContext, R.color.negative_feedback_item_color),
                ContextCompat.getColor(mContext, R.color.white));
        span.setCircleRadius(FSScreen.dip2px(8));
        // The span covers only the "#" just appended (from length - 1 to length), so that one
        // character gets the circle background with an 8 dp radius; the three spaces that follow
        // keep the title clear of the circle.
        ssb.setSpan(span, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append("   ");
        ssb.append(topicTitle);
        mTopicTitle.setVisibility(View.VISIBLE);
        mTopicTitle.setText(ssb);
    }


    @Override
    public void destroy() {
        if (mCollectSubscriber != null && !mCollectSubscriber.isUnsubscribed()) {
            mCollectSubscriber.unsubscribe();
        }

        if (mPraiseSubscriber != null && !mPraiseSubscriber.isUnsubscribed()) {
            mPraiseSubscriber.unsubscribe();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow:
                // The arrow's selected state records whether the panel is expanded: expanded
                // allows a two-line title and shows the count, collapsed returns to one line and
                // hides the count.
                if (mIvArrow.isSelected()) {
                    mIvArrow.setSelected(false);
                    mIvArrow.setImageResource(R.drawable.icon_arrow_down);
                    mTvTitle.setMaxLines(1);
                    mTvCount.setVisibility(View.GONE);
                } else {
                    mIvArrow.setSelected(true);
                    mIvArrow.setImageResource(R.drawable.icon_arrow_up);
                    mTvTitle.setMaxLines(2);
                    // Same test as in setData, so the count only becomes visible when text was set
                    // for it.
                    if (mVideoInfoEntity != null && !TextUtils.isEmpty(FSString.vv(mVideoInfoEntity.getVv())) && !TextUtils.equals("0", FSString.vv(mVideoInfoEntity.getVv()))) {
                        mTvCount.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Builds the share fields from the current video, adding "&source=" and the channel's platform
     * to the share URL; returns null before setData has run.
     */
    private ShareUtil.ShareEntity getShareEntity(ShareUtil.YLPlateForm channel) {
        if (mVideoInfoEntity == null) return null;

        ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
        shareEntity.programPath = DataUtil.getShareProgramPath(mVideoInfoEntity.getId());
        shareEntity.title = mVideoInfoEntity.getName();
        shareEntity.shareImg = mVideoInfoEntity.getShare_img();
        shareEntity.shareUrl = mVideoInfoEntity.getShare_url() + "&source=" + channel.getPlatform();
        shareEntity.desc = mContext.getString(R.string.slogan);
        shareEntity.programPath = DataUtil.getShareProgramPath(mVideoInfoEntity.getId());
        return shareEntity;
    }


    public void praiseVideo(final ImageView ivPraise) {
        if (mVideoInfoEntity == null) return;
        if (!FSDevice.Network.isAvailable(mContext)) {
            ToastUtil.show(mContext, mContext.getString(R.string.net_not_avaliable));
            return;
        }
        // The wanted state is the opposite of what the icon shows now.
        final boolean praise = !ivPraise.isSelected();
        // When the cached server flag already equals the wanted state, only the icon is updated
        // and no request is sent.
        if (mIsPraise == praise) {
            animView(ivPraise, R.drawable.ic_media_item_like, R.drawable.ic_liked, praise);
            return;
        }
        // Cancels an earlier pending like request so that only the latest one can update the icon
        // and the count.
        if (mPraiseSubscriber != null && !mPraiseSubscriber.isUnsubscribed()) {
            mPraiseSubscriber.unsubscribe();
        }
        (mPraiseSubscriber = new NSubscriber<BaseEntity>(mContext) {
            @Override
            public void onError(Throwable throwable) {
                ToastUtil.showCenter(VideoInfoModule.this.mContext, VideoInfoModule.this.mContext.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                animView(ivPraise, R.drawable.ic_media_item_like, R.drawable.ic_liked, praise);
                mIsPraise = praise;
                // The like count is changed locally by one, e.g. "12" becomes "13" on like or "11"
                // on unlike, then the changed entity and the new flag are posted on the default
                // EventBus.
                int praiseCount = Integer.parseInt(mVideoInfoEntity.getLike_count());
                if (praise) {
                    praiseCount++;
                } else {
                    praiseCount--;
                }
                mVideoInfoEntity.setLike_count(String.valueOf(praiseCount));
                VideoUpdateEvent updateEvent = new VideoUpdateEvent();
                updateEvent.message = mVideoInfoEntity;
                updateEvent.islike = praise;
                EventBus.getDefault().post(updateEvent);
            }
        }).setErrorText(mContext.getString(R.string.net_error_hint));
        // The action argument is "0" to like and "1" to unlike.
        UserRest.instance().likeVideo(mVideoInfoEntity.getId(), praise ? "0" : "1", Page.VPLAYPAGE.getName(), mPraiseSubscriber);
    }

    public void collectVideo(final ImageView ivCollect) {
        if (mVideoInfoEntity == null) return;
        if (!FSDevice.Network.isAvailable(mContext)) {
            ToastUtil.show(mContext, mContext.getString(R.string.net_not_avaliable));
            return;
        }

        // Collecting needs a logged-in user: without one the login entry is reported, and if a
        // listener is set this module is registered with LoginForward under the collect layout id
        // before the login dialog is shown; no request is sent either way.
        if (!User.getInstance().isLogined()) {
            ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, Page.VPLAYPAGE.getName(), ReportUtil.LoginBtnPram.COLLECT_VIDEO.getName(), "", "");
            if (onShowLoginDialogListener != null) {
                LoginForward.getInstance().register(this, R.id.collect_video_layout);
                onShowLoginDialogListener.showLoginDialog(LoginUtil.CLICK_TYPE_COLLECTION);
            }
            return;
        }

        final boolean collect = !ivCollect.isSelected();
        if (mIsCollect == collect) {
            animView(ivCollect, R.drawable.ic_comment_collect, R.drawable.ic_comment_collected, collect);
            return;
        }
        if (mCollectSubscriber != null && !mCollectSubscriber.isUnsubscribed()) {
            mCollectSubscriber.unsubscribe();
        }
        (mCollectSubscriber = new NSubscriber<BaseEntity>(mContext) {
            @Override
            public void onError(Throwable throwable) {
                ToastUtil.show(VideoInfoModule.this.mContext, VideoInfoModule.this.mContext.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                animView(ivCollect, R.drawable.ic_comment_collect, R.drawable.ic_comment_collected, collect);
                mIsCollect = collect;
                ToastUtil.show(collect ? R.string.collect_success : R.string.cancel_collect_success);
            }
        }).setErrorText(mContext.getString(R.string.net_error_hint));
        // Same "0" for collect and "1" for cancel as the like call.
        UserRest.instance().collectVideo(mVideoInfoEntity.getId(), collect ? "0" : "1", Page.VPLAYPAGE.getName(), mCollectSubscriber);
    }

    /**
     * Switches an icon between its normal and selected images; does nothing when the icon already
     * has the target state.
     */
    public void animView(final ImageView iv, final int normalRes, final int selectedRes, final boolean select) {
        if (iv.isSelected() == select) return;
        if (select) {
            ViewAttributeUtil.setIvSelect(iv, true, selectedRes);
            // Selecting also scales the icon from 0 to full size over 300 ms, and the icon is
            // disabled while this plays so it cannot be tapped again mid-animation.
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator x = ObjectAnimator.ofFloat(iv, "scaleX", 0f, 1f);
            ObjectAnimator y = ObjectAnimator.ofFloat(iv, "scaleY", 0f, 1f);
            set.playTogether(x, y);
            set.setDuration(300);
            set.setInterpolator(new LinearInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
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
            set.start();
        } else {
            // Deselecting only swaps the image, with no animation.
            ViewAttributeUtil.setIvSelect(iv, false, normalRes);
        }
    }

    public interface OnDownloadListener {
        void download();
    }
}
