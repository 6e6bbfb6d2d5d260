/*
 * Renders one feedback tag as a toggle chip whose look follows the tag's selected flag. A tap
 * sends the tag id and an is_del flag, derived from the current state, to the save endpoint. Only
 * on a successful response is the local flag flipped, the listener notified and the chip restyled.
 * Error and fail callbacks do nothing, so an unsuccessful tap leaves both state and appearance as
 * they were.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.provider.net.entity.BaseEntity;
import com.draralio.tech.provider.net.entity.FeedInterestListEntity;
import com.draralio.tech.provider.net.rest.UserRest;
import com.draralio.tech.provider.net.subscriber.NSubscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * 负反馈标签 筛选
 */
public class NegativeFeedbackItemViewHolder extends ItemViewHolder<FeedInterestListEntity.Tag, NegativeFeedbackItemViewHolder.InnerViewHolder> {
    /**
     * Notified after the server confirms a toggle and before the chip is restyled.
     */
    private OnItemSelectListener mListener;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        View view = inflater.inflate(R.layout.layout_negative_feedback_item, container, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, FeedInterestListEntity.Tag tag) {
        if (tag == null) return;
        // Keeps the bound tag on the holder so code with only the holder can reach it.
        holder.mTag = tag;
        Context context = holder.itemView.getContext();
        holder.mTagTv.setText(tag.getTag());
        // The same two styling branches are repeated in onSuccess and must change together.
        if (tag.isSelected()) {
            holder.mTagTv.setTextColor(context.getResources().getColor(R.color.white));
            holder.mStatusIv.setImageResource(R.drawable.ic_negative_feedback_check);
            holder.itemView.setBackgroundResource(R.drawable.bg_negative_feedback_item_drawable);
        } else {
            holder.mTagTv.setTextColor(context.getResources().getColor(R.color.color_3));
            holder.mStatusIv.setImageResource(R.drawable.ic_negative_feedback_add);
            holder.itemView.setBackgroundResource(R.drawable.bg_negative_feedback_item);
        }
        // Replaced on every bind, so a tap always uses this bind's holder and tag.
        holder.itemView.setOnClickListener(view -> {
            select(holder.itemView.getContext(), holder, tag);
        });
    }

    private void select(final Context context, final InnerViewHolder holder, FeedInterestListEntity.Tag tag) {
        // A fresh subscriber is built per tap; its callbacks capture the holder and tag of that
        // tap.
        NSubscriber<BaseEntity> subscriber = new NSubscriber<BaseEntity>() {

            // onError is overridden without calling super, so nothing runs for it here.
            @Override
            public void onError(Throwable t) {
            }

            @Override
            protected void onSuccess(BaseEntity baseEntity) {
                super.onSuccess(baseEntity);
                if (tag == null) return;
                // The flag is flipped only after success, so the request in select is built from
                // the state before the tap.
                tag.setSelected(!tag.isSelected());
                if (mListener != null) {
                    mListener.onItemSelect();
                }
                if (tag.isSelected()) {
                    holder.mTagTv.setTextColor(context.getResources().getColor(R.color.white));
                    holder.mStatusIv.setImageResource(R.drawable.ic_negative_feedback_check);
                    holder.itemView.setBackgroundResource(R.drawable.bg_negative_feedback_item_drawable);
                } else {
                    holder.mTagTv.setTextColor(context.getResources().getColor(R.color.color_3));
                    holder.mStatusIv.setImageResource(R.drawable.ic_negative_feedback_add);
                    holder.itemView.setBackgroundResource(R.drawable.bg_negative_feedback_item);
                }
            }

            @Override
            protected void onFail(BaseEntity baseEntity) {
            }
        };

        // Gives the subscriber the submit-failed message text for its own use.
        subscriber.setErrorText(context.getString(R.string.submit_fail));
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("tag_id", tag.getTag_id());
        // Trace: a selected tag sends is_del "0" and turns unselected on success; an unselected
        // tag sends "1" and turns selected.
        queryMap.put("is_del", tag.isSelected() ? "0" : "1");
        UserRest.instance().saveFeedInterestTag(queryMap, subscriber);
    }


    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelect();
    }


    /**
     * Views are found in the constructor rather than in onCreateViewHolder.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public FeedInterestListEntity.Tag mTag;
        public ImageView mStatusIv;
        public TextView mTagTv;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mStatusIv = itemView.findViewById(R.id.iv_status);
            mTagTv = itemView.findViewById(R.id.tv_tag);
        }
    }
}
