/*
 * Builds and fills the detail view for a video reply and drives an embedded player through
 * TopicDetailModule. initView inflates the layout, sets up FSMediaScreen and creates the player
 * module. setData binds the author, text, time and topic, sizes the player from the video
 * dimensions, hands it report parameters and the video id, and calls the presenter's
 * acquireScreenWake. Lifecycle calls, back handling and the header holder's attach and detach all
 * go to the player, so initView must run before any of them.
 */
package com.draralio.tech.app.topic.topicreply.strategy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.HeadViewHolder;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.rest.comment.CommentRestV2;
import com.draralio.tech.app.topic.topicreply.TopicReplyDetailPresenter;
import com.draralio.tech.app.widget.module.TopicDetailModule;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSMediaScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.TopicRelateEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoTopicReplyDetailStrategy implements TopicReplyDetailStrategy<TopicReplyEntity> {
    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Holds the parent passed to initView, because inflating with attachToRoot true returns the
     * parent.
     */
    private View mRootView;
    private RelativeLayout mVideoLayout;
    private ImageView mHeaderIv;
    private TextView mNameTv;
    private TextView mReplyContentTv;
    private TextView mTimeTv;
    private TopicDetailModule mPlayerModule;
    private TopicReplyDetailPresenter mPresenter;
    private TextView mTopicTv;
    private TopicReplyEntity mEntity;
    private LinearLayout mTopicLayout;
    /**
     * Set by setLogId and sent as logid during setData, so it only takes effect if set before
     * setData; otherwise an empty string is sent.
     */
    private String mLogId;
    private Context mContext;
    public VideoTopicReplyDetailStrategy(TopicReplyDetailPresenter presenter){
        mPresenter = presenter;
    }
    @Override
    public void initView(Context context, ViewGroup parent) {
        mContext = context;
        // Set up here, ahead of setData, which reads FSMediaScreen.Height and Width.
        FSMediaScreen.init(context);
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_video_topic_reply_detail,parent,true);
        mVideoLayout = mRootView.findViewById(R.id.layout_video);
        mHeaderIv = mRootView.findViewById(R.id.cp_header);
        mNameTv = mRootView.findViewById(R.id.tv_name);
        mReplyContentTv = mRootView.findViewById(R.id.tv_reply_content);
        mTimeTv = mRootView.findViewById(R.id.tv_time);
        mTopicTv = mRootView.findViewById(R.id.tv_topic);
        mTopicLayout = mRootView.findViewById(R.id.layout_topic);
        mPlayerModule = new TopicDetailModule();
    }

    @Override
    public void setData(TopicReplyEntity data) {
        mEntity = data;
        if(data.getCp_info() != null){
            ImageLoader.loadCpRound(mHeaderIv,data.getCp_info().getCp_head());
            mNameTv.setText(data.getCp_info().getCp_name());
        }
        // An empty description hides the text view rather than leaving a blank line.
        if (!TextUtils.isEmpty(data.getDescription())) {
            mReplyContentTv.setText(data.getDescription());
        }else {
            mReplyContentTv.setVisibility(View.GONE);
        }
        mTimeTv.setText(data.getReply_time());

        // Both stay 0 when video info or a size string is missing, which leads to the default
        // player init below.
        int height = 0;
        int width = 0;

        ArrayList<TopicRelateEntity> mTopics = data.getRelate_topic();
        if (mTopics != null && data.getRelate_topic().size() > 0){
            mTopicTv.setText(data.getRelate_topic().get(0).getTitle());
            mTopicLayout.setVisibility(View.VISIBLE);
        }else {
            mTopicLayout.setVisibility(View.GONE);
        }

        if (data.getVideo_info() != null && !TextUtils.isEmpty(data.getVideo_info().getVideo_height())) {
            // The size strings must be decimal integers, since Integer.valueOf throws
            // NumberFormatException otherwise.
            height = Integer.valueOf(data.getVideo_info().getVideo_height());
        }

        if (data.getVideo_info() != null && !TextUtils.isEmpty(data.getVideo_info().getVideo_width())) {
            width = Integer.valueOf(data.getVideo_info().getVideo_width());
        }

        // portrait video: limit the player height to the shorter screen side
        if (height != 0 && width != 0 && height > width) {
            // For a 720x1280 video on a 1080x2340 screen, height exceeds width, so realHeight is
            // min(2340, 1080) = 1080; a 1920x1080 video takes the default init.
            int realHeight = FSMediaScreen.Height > FSMediaScreen.Width ? FSMediaScreen.Width : FSMediaScreen.Height;
            mPlayerModule.init(mVideoLayout,realHeight);
        } else {
            mPlayerModule.init(mVideoLayout);
        }

        Map<String, String> params = new HashMap<>();
        // videoid falls back to an empty string when the video id is missing; referaction is fixed
        // to "auto".
        if (mEntity != null && mEntity.getVideo_info() != null && !TextUtils.isEmpty(mEntity.getVideo_info().getVideo_id())) {
            params.put("videoid", mEntity.getVideo_info().getVideo_id());
        } else {
            params.put("videoid", "");
        }
        params.put("referpage",Page.REPLY_DETAIL_PAGE.getName());
        params.put("referaction","auto");
        params.put("logid",TextUtils.isEmpty(mLogId) ? "" : mLogId);

        // Report parameters are handed over before setData and getPlayInfo load the video; these
        // two calls read video_info without a null check, so it must be present.
        mPlayerModule.report(params);
        mPlayerModule.setData(data.getVideo_info().getVideo_id(), "", data.getVideo_info().getStill(), "");
        mPlayerModule.getPlayInfo(data.getVideo_info().getVideo_id(),true);

        //wake lock
        mPresenter.acquireScreenWake();
        // Reset on every bind; the listeners read mEntity when clicked.
        mTopicLayout.setOnClickListener(view -> mPresenter.onTopicClick());
        mHeaderIv.setOnClickListener(view -> mPresenter.onHeadClick(mEntity.getCp_info()));
        mNameTv.setOnClickListener(view -> mPresenter.onHeadClick(mEntity.getCp_info()));
    }

    /**
     * Laid-out height of the video container, which is 0 until a layout pass has run.
     */
    public int getVideoHeight() {
        return mVideoLayout.getHeight();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only the header holder is handled; it is marked non-recyclable so RecyclerView keeps
        // this holder rather than reusing it, and each reattach resumes the player.
        if(holder instanceof HeadViewHolder){
            holder.setIsRecyclable(false);
            mPlayerModule.onResume();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof HeadViewHolder){
            // Detaching the header holder, for example by scrolling it off screen, pauses the
            // player.
            mPlayerModule.onPause();
        }
    }

    @Override
    public void likeTopic(ImageView iv) {
        Map<String,String> params = new HashMap<>();
        params.put("object_id",mEntity.getId());
        params.put("object_type","1");
        params.put("comment_id",mEntity.getReply_id());
        CommentRestV2.instance().commentLike(params, new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                mEntity.setIs_like("1");
                iv.setImageResource(R.drawable.ic_liked);
                animView(iv);
            }

            @Override
            protected void onFail(BaseEntity baseEntity) {
                super.onFail(baseEntity);
                if(baseEntity != null && !TextUtils.isEmpty(baseEntity.getRetmsg())) {
                    ToastUtil.show(mContext, baseEntity.getRetmsg());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void setLogId(String logId) {
        mLogId = logId;
    }

    /**
     * Scales the icon from 0 to 1 on both axes over 300 ms, keeping it disabled until the
     * animation ends.
     */
    public void animView(ImageView iv) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(iv,"scaleX",0.0f,1.0f),
                ObjectAnimator.ofFloat(iv,"scaleY",0.0f,1.0f)
        );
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
    }

    @Override
    public void onResume() {
        mPlayerModule.onResume();
    }

    @Override
    public void onPause() {
        mPlayerModule.onPause();
    }

    @Override
    public void onDestory() {
        mPlayerModule.onDestroy();
    }

    @Override
    public boolean canBack() {
        // Delegates to the player module, which decides whether the host may go back.
        return mPlayerModule.canBack();
    }

    @Override
    public void onCreate() {

    }
}
