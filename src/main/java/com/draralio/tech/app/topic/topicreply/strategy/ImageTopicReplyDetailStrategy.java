/*
 * Builds and fills the detail view for a reply with photos. initView inflates the layout into the
 * given parent and finds its child views. setData then binds the author, text, time, first related
 * topic and photo grid, and wires clicks to the presenter. The entity kept by setData is the state
 * that the click handlers and likeTopic read later. The lifecycle, log-id and attach callbacks are
 * empty.
 */
package com.draralio.tech.app.topic.topicreply.strategy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.entity.question.TopicPhotoEntity;
import com.draralio.tech.app.entity.question.TopicReplyEntity;
import com.draralio.tech.app.rest.comment.CommentRestV2;
import com.draralio.tech.app.topic.topicdetail.TopicPhotoReplyViewHolder;
import com.draralio.tech.app.topic.topicreply.TopicReplyDetailPresenter;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageTopicReplyDetailStrategy implements TopicReplyDetailStrategy<TopicReplyEntity> {
    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Because initView inflates with attachToRoot true, this holds the parent ViewGroup passed in,
     * not the layout's own root, so the findViewById calls search the whole parent.
     */
    private View mRootView;
    private Context mContext;
    private RecyclerView mPhotoRv;
    private ImageView mHeaderIv;
    private TextView mNameTv;
    private TextView mReplyContentTv;
    private TextView mTimeTv;
    private TopicReplyDetailPresenter mPresenter;
    private TextView mTopicTv;
    private LinearLayout mTopicLayout;

    /**
     * Reply from the last setData call; the click listeners and likeTopic read it when they fire,
     * so it is null until setData runs.
     */
    private TopicReplyEntity mEntity;

    public ImageTopicReplyDetailStrategy(TopicReplyDetailPresenter presenter){

        mPresenter = presenter;
    }

    @Override
    public void initView(Context context, ViewGroup parent) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_image_topic_reply_detail,parent,true);
        mPhotoRv = mRootView.findViewById(R.id.rv_photos);
        mHeaderIv = mRootView.findViewById(R.id.cp_header);
        mNameTv = mRootView.findViewById(R.id.tv_name);
        mReplyContentTv = mRootView.findViewById(R.id.tv_reply_content);
        mTimeTv = mRootView.findViewById(R.id.tv_time);
        mTopicTv = mRootView.findViewById(R.id.tv_topic);
        mTopicLayout = mRootView.findViewById(R.id.layout_topic);


    }

    @Override
    public void setData(TopicReplyEntity data) {
        mEntity = data;
        // Avatar and name are bound only when author info is present; otherwise those views keep
        // their previous content.
        if(data.getCp_info() != null){
            ImageLoader.loadCpRound(mHeaderIv,data.getCp_info().getCp_head());
            mNameTv.setText(data.getCp_info().getCp_name());
        }
        mReplyContentTv.setText(data.getDescription());
        mTimeTv.setText(data.getReply_time());
        // Only the first related topic is shown; with none, the topic row is removed from layout.
        if (data.getRelate_topic()!=null && data.getRelate_topic().size()>0){
            mTopicTv.setText(data.getRelate_topic().get(0).getTitle());
            mTopicLayout.setVisibility(View.VISIBLE);
        }else {
            mTopicLayout.setVisibility(View.GONE);
        }
        if(data.getPhotos() != null && data.getPhotos().size() > 0) {
            // A new list, so the placeholder inserted below never changes the entity's own photo
            // list.
            List<Object> photos = new ArrayList<>();
            photos.addAll(data.getPhotos());
            // four photos are laid out 2 + 2 by inserting an empty cell
            if(photos.size() == 4) {
                // With photos A, B, C, D the list becomes A, B, blank, C, D, so a three-column
                // grid shows A, B and the blank on row one and C, D on row two.
                photos.add(2,new TopicPhotoEntity());
            }
            GridLayoutManager layoutManager;
            // A single photo gets one column; every other count, including the padded four, gets
            // three.
            if(photos.size() == 1) {
                layoutManager = new GridLayoutManager(mRootView.getContext(),1);

            } else {
                layoutManager = new GridLayoutManager(mRootView.getContext(),3);
            }
            // Added only on the first bind, so repeated setData calls do not stack extra spacing.
            if(mPhotoRv.getItemDecorationCount() == 0) {
                mPhotoRv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Offsets assume three columns: positions 0, 1, 3 and 4 get an 8dp right
                        // gap, 2 and 5 get none, and only positions from 3 onward get an 8dp top
                        // gap.
                        int position = parent.getChildAdapterPosition(view);
                        if(position % 3 != 2) {
                            outRect.right = FSScreen.dip2px(8);
                        }
                        if(position > 2) {
                            outRect.top = FSScreen.dip2px(8);
                        }else {
                            outRect.top = 0;
                        }
                    }
                });
            }

            // A new adapter is built on each bind; the view holder gets the entity's photo list
            // without the placeholder, plus the reply's ids.
            MultiAdapter adapter = new MultiAdapter();
            adapter.register(new TopicPhotoReplyViewHolder(data.getPhotos(),mEntity.getId(),mEntity.getReply_id()));
            adapter.set(photos);
            mPhotoRv.setLayoutManager(layoutManager);
            mPhotoRv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {
            mPhotoRv.setVisibility(View.GONE);
        }

        // Reassigned on every bind, replacing earlier listeners.
        mTopicLayout.setOnClickListener(view -> mPresenter.onTopicClick());
        mHeaderIv.setOnClickListener(view -> mPresenter.onHeadClick(mEntity.getCp_info()));
        mNameTv.setOnClickListener(view -> mPresenter.onHeadClick(mEntity.getCp_info()));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    public void setLogId(String logTd) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {

    }

    @Override
    public void likeTopic(ImageView iv) {
        Map<String,String> params = new HashMap<>();
        // The like targets this reply by entity id and reply id, with object_type fixed to "1".
        params.put("object_id",mEntity.getId());
        params.put("object_type","1");
        params.put("comment_id",mEntity.getReply_id());
        CommentRestV2.instance().commentLike(params, new NSubscriber<BaseEntity>() {
            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                // On success the local entity is marked liked and the given icon switches to the
                // liked drawable before it animates.
                mEntity.setIs_like("1");
                iv.setImageResource(R.drawable.ic_liked);
                animView(iv);
            }

            @Override
            protected void onFail(BaseEntity baseEntity) {
                super.onFail(baseEntity);
                // A toast appears only when the failure carries a non-empty server message.
                if(baseEntity != null && !TextUtils.isEmpty(baseEntity.getRetmsg())) {
                    ToastUtil.show(mContext, baseEntity.getRetmsg());
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Pops the icon in by scaling both axes from 0 to 1 together over 300 ms at a constant rate.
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
                // Disabled while scaling so taps are ignored; onAnimationEnd, which Android also
                // calls on cancel, re-enables it.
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
}
