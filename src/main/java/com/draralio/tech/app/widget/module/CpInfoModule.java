/*
 * Shows the content provider of the current video with a follow button and two share buttons, and
 * hides itself when that provider lacks a name or id. init must run before initListener and
 * setData, which use the views it binds. Clicks open the provider's detail page, share the video
 * through ShareUtil, or send a follow request through CpRest. When that request succeeds, the
 * local followed flag flips and a FollowEvent is posted on the default EventBus. receive applies
 * such events to the matching provider, and animView plays the followed-icon animation before
 * hiding the button.
 */
package com.draralio.tech.app.widget.module;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.BaseActivity;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.eventbus.FollowEvent;
import com.draralio.tech.app.loginforward.ClickID;
import com.draralio.tech.app.loginforward.LoginForward;
import com.draralio.tech.app.rest.cp.CpRest;
import com.draralio.tech.app.utils.DataUtil;
import com.draralio.tech.app.utils.LoginUtil;
import com.draralio.tech.app.utils.ShareUtil;
import com.draralio.tech.app.utils.listener.VideoShareListener;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSDevice;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.report.Reporter;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.VideoInfoEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.report.ReportUtil;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import org.greenrobot.eventbus.EventBus;

public class CpInfoModule extends AbstractModule implements View.OnClickListener {

    private ImageView mCpHeader;
    private TextView mCpName;
    private ImageView mCpFollowIv;
    private View mShareWeixinView;
    private View mShareCircleView;
    private VideoShareListener mVideoShareListener;

    private Context mContext;
    private VideoInfoEntity mVideoInfoEntity;

    /**
     * Set only when setData's check passes; a later failing check hides the view but leaves the
     * previous value here.
     */
    private CpListEntity.Cp mCpInfo;

    /**
     * Kept so that destroy can cancel a follow request still in flight.
     */
    private NSubscriber<BaseEntity> mFollowSubscriber;
    private View mView;

    @Override
    public void init(View rootView) {
        mContext = rootView.getContext();
        // The whole root is kept so that reset and setData can show or hide the module as one
        // block.
        mView = rootView;
        mCpHeader = (ImageView) rootView.findViewById(R.id.cp_header);
        mCpName = (TextView) rootView.findViewById(R.id.cp_name);
        mCpFollowIv = (ImageView) rootView.findViewById(R.id.icon_follow);
        mShareWeixinView = rootView.findViewById(R.id.view_share_weixin);
        mShareCircleView = rootView.findViewById(R.id.view_share_circle);
    }

    @Override
    public void initListener() {
        mCpHeader.setOnClickListener(this);
        mCpName.setOnClickListener(this);
        mCpFollowIv.setOnClickListener(this);
        mCpFollowIv.setOnClickListener(this);
        mShareCircleView.setOnClickListener(this);
        mShareWeixinView.setOnClickListener(this);
    }

    @Override
    public void reset() {
        mView.setVisibility(View.GONE);
    }

    @Override
    public void setData(VideoInfoEntity data) {
        // data must not be null, since its provider info is read right away.
        mVideoInfoEntity = data;
        CpListEntity.Cp cp = data.getCp_info();
        if (checkCp(cp)) {
            mView.setVisibility(View.VISIBLE);
            mCpInfo = cp;
            ImageLoader.loadCpRound(mCpHeader, cp.getCp_head());
            mCpName.setText(cp.getCp_name());
            // A provider already followed gets no follow button; otherwise the button is reset to
            // the unfollowed icon.
            if (cp.isFollowed()) {
                mCpFollowIv.setVisibility(View.GONE);
            } else {
                mCpFollowIv.setVisibility(View.VISIBLE);
                mCpFollowIv.setImageResource(R.drawable.ic_player_follow);
            }
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        if (mFollowSubscriber != null && !mFollowSubscriber.isUnsubscribed()) {
            mFollowSubscriber.unsubscribe();
        }
    }

    private boolean checkCp(CpListEntity.Cp cp) {
        // Passes only when both name and id are non-empty; a missing either one hides the module.
        if (cp == null) {
            return false;
        }
        if (TextUtils.isEmpty(cp.getCp_name()) || TextUtils.isEmpty(cp.getCp_id())) {
            return false;
        }
        return true;
    }

    private LoginUtil.OnShowLoginDialogListener onShowLoginDialogListener;

    public void setOnShowLoginDialogListener(LoginUtil.OnShowLoginDialogListener onShowLoginDialogListener) {
        this.onShowLoginDialogListener = onShowLoginDialogListener;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cp_header:
            case R.id.cp_name:
                if (mCpInfo != null) {
                    if (mVideoInfoEntity != null) {
                        // Buffers a report for this video with code 5 before leaving for the
                        // detail page.
                        Reporter.instance().buffer(new PlayData(mVideoInfoEntity.getId()), true, 5, null);
                    }
                    CpDetailActivity.start(mContext, mCpInfo);
                }
                break;
            case R.id.icon_follow:
                // Network is checked before login, so an offline user sees a toast and no login
                // prompt.
                if (!FSDevice.Network.isAvailable(mContext)) {
                    ToastUtil.show(mContext,mContext.getString(R.string.net_not_avaliable));
                    return;
                }
                if (!User.getInstance().isLogined()) {
                    if (mVideoInfoEntity != null) {
                        Reporter.instance().buffer(new PlayData(mVideoInfoEntity.getId()), true, 6, null);
                    }
                    ReportUtil.instance().reportCommon(ReportUtil.CommonEvent.ENTER_LOGIN, Page.VPLAYPAGE.getName(), ReportUtil.LoginBtnPram.CONCERN_CP.getName(), "", "");
                    if (onShowLoginDialogListener != null) {
                        // Registers this module for the follow button's id before the dialog
                        // opens. No dialog is shown and nothing is registered when no listener is
                        // set.
                        LoginForward.getInstance().register(this, R.id.icon_follow);
                        onShowLoginDialogListener.showLoginDialog(LoginUtil.CLICK_TYPE_FOLLOW);
                    }
                    return;
                }
                followCp();
                break;
            case R.id.view_share_circle:
                // The circle share uses its platform as is, while the other button passes WEIXIN
                // through DataUtil.getSharePlatFrom. Both may pass a null entity and listener when
                // no video data has been set.
                ShareUtil.YLPlateForm ylPlateForm = ShareUtil.YLPlateForm.WEIXIN_CIRCLE;
                ShareUtil.getInstance().share(mContext, getShareEntity(ylPlateForm), ylPlateForm,
                        getShareListener());
                break;
            case R.id.view_share_weixin:
                ylPlateForm = DataUtil.getSharePlatFrom(ShareUtil.YLPlateForm.WEIXIN);
                ShareUtil.getInstance().share(mContext, getShareEntity(ylPlateForm), ylPlateForm,
                        getShareListener());
                break;
        }
    }

    private ShareUtil.ShareEntity getShareEntity(ShareUtil.YLPlateForm ylPlateForm) {
        // Returns null until setData has supplied video data.
        if (mVideoInfoEntity == null) {
            return null;
        }
        ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
        shareEntity.programPath = DataUtil.getShareProgramPath(mVideoInfoEntity.getId());
        shareEntity.title = mVideoInfoEntity.getName();
        shareEntity.shareImg = mVideoInfoEntity.getShare_img();
        // The platform is appended as "&source=…", so the share URL is expected to already carry a
        // query string.
        shareEntity.shareUrl = mVideoInfoEntity.getShare_url() + "&source=" + ylPlateForm.getPlatform();
        shareEntity.desc = mContext.getString(R.string.slogan);
        shareEntity.programPath = DataUtil.getShareProgramPath(mVideoInfoEntity.getId());
        return shareEntity;
    }

    public void setVideoShareListener(VideoShareListener videoShareListener) {
        this.mVideoShareListener = videoShareListener;
    }

    public ShareUtil.ShareListener getShareListener() {
        // Created lazily and only when the context is a BaseActivity; a listener set through
        // setVideoShareListener takes precedence.
        if (mVideoShareListener == null) {
            if (mContext instanceof BaseActivity) {
                mVideoShareListener = new VideoShareListener((BaseActivity) mContext,
                        Page.VPLAYPAGE.getName());
            }
        }
        if (mVideoInfoEntity == null) {
            return null;
        }
        mVideoShareListener.setVideoId(mVideoInfoEntity.getId());
        return mVideoShareListener;
    }

    private void followCp() {
        (mFollowSubscriber = new NSubscriber<BaseEntity>(mContext) {
            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, mContext.getString(R.string.net_error_hint));
            }

            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                // The outcome is judged from the local flag. Success while unfollowed marks the
                // provider followed, success while followed marks it unfollowed, and each case
                // posts a matching event.
                if (!mCpInfo.isFollowed()) {
                    mCpInfo.setIs_followed("1");
                    ToastUtil.show(R.string.follow_success);
                    sendFollowEvent(true);
                } else {
                    mCpInfo.setIs_followed("0");
                    sendFollowEvent(false);
                    ToastUtil.show(R.string.cancel_follow_success);
                }
            }
        }).setErrorText(mContext.getString(R.string.net_error_hint));
        // The current followed state is sent as "1" or "0". With no provider nothing is sent,
        // though the subscriber is still created.
        if (mCpInfo != null) {
            CpRest.instance().followCp(mCpInfo.getCp_id(),
                    mCpInfo.isFollowed() ? "1" : "0", Page.VPLAYPAGE.getName(), mFollowSubscriber);
        }
    }

    @ClickID(targetID = R.id.icon_follow)
    public void followLoginForward() {
        followCp();
    }

    /**
     * The event carries this module's own provider object, so receive's equality check matches it
     * here and in other modules showing the same provider.
     */
    private void sendFollowEvent(boolean isFollowed) {
        FollowEvent event = new FollowEvent();
        event.isFollow = isFollowed;
        event.cp = mCpInfo;
        EventBus.getDefault().post(event);
    }


    public void receive(FollowEvent event) {
        // Events with no provider or no provider id are ignored; otherwise only a provider equal
        // to mCpInfo is updated.
        if (event == null) {
            return;
        }
        if (event.cp == null) {
            return;
        }

        if (event.cp.getCp_id() == null) {
            return;
        }
        // A follow runs the animation that ends by hiding the button; an unfollow only restores
        // the follow icon.
        if (event.cp.equals(mCpInfo)) {
            if (event.isFollow) {
                mCpInfo.setIs_followed("1");
                animView();
            }else{
                mCpFollowIv.setImageResource(R.drawable.ic_player_follow);
                mCpInfo.setIs_followed("0");
            }
        }
    }



    public void animView() {

        // The X and Y scale grow from 0 to 1 together over 300 ms. A 500 ms value animator with no
        // target follows as a pause, so the hide lands about 800 ms after start.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mCpFollowIv, "scaleX", 0f, 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mCpFollowIv, "scaleY", 0f, 1f);
        ValueAnimator animator3 = ValueAnimator.ofFloat(100);
        animator3.setDuration(500);
        animator1.setDuration(300);
        animator2.setDuration(300);
        animatorSet.playTogether(animator1,animator2);
        animatorSet.play(animator1).with(animator2).before(animator3);
        animatorSet.setInterpolator(new LinearInterpolator());
        // The icon switches to the followed image when the set starts and the button is hidden
        // when it ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mCpFollowIv.setImageResource(R.drawable.ic_player_followed);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mCpFollowIv.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }
}
