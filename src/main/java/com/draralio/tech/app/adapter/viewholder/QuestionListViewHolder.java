/*
 * Binds a QuestionEntity into a question list card that shows the title, a 16:9 still, the status,
 * the collection count and the poster's avatar and nickname. onCreateViewHolder inflates the row,
 * caches its child views in InnerViewHolder and sizes the still from the parent's width.
 * onBindViewHolder then fills those views for each position and resets every view it touches, so a
 * reused row shows nothing from its previous item. The inner holder keeps the bound entity so that
 * getId can report its id.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.image.ImageLoader;

/**
 * 问题列表的Vh
 */
public class QuestionListViewHolder extends ItemViewHolder<QuestionEntity,QuestionListViewHolder.InnerViewHolder> {
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_question_list, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.mTitle = (TextView) view.findViewById(R.id.title);
        holder.mStill = (ImageView) view.findViewById(R.id.still);
        holder.mStatus = (TextView) view.findViewById(R.id.tv_status);
        holder.mCollectNum = (TextView) view.findViewById(R.id.tv_collection_count);
        holder.postAvator= (ImageView) view.findViewById(R.id.post_avator);
        holder.postNickName= (TextView) view.findViewById(R.id.post_nickname);
        // The still gets the parent's current width minus the left item margin on both sides, so
        // the parent must already be laid out for the size to mean anything. For example, a 1080
        // px parent with a 30 px margin gives a width of 1020 and a height of 1020 * 9 / 16 = 573
        // after integer division.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mStill.getLayoutParams();
        int margin = (int) view.getContext().getResources().getDimension(R.dimen.media_item_left);
        layoutParams.width = parent.getWidth() - margin * 2;
        holder.mStill.measure(0, 0);
        layoutParams.height = layoutParams.width * 9 / 16;
        holder.mStill.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, final int position, QuestionEntity item) {
        if (item == null) {
            return;
        }
        // The top margin is set on every bind because holders are reused across positions: the
        // first row gets the first-item spacing and every other row gets the regular spacing.
        RecyclerView.LayoutParams layoutParams =  (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        layoutParams.setMargins(0, (position == 0
                ?holder.itemView.getResources().getDimensionPixelSize(R.dimen.question_item_first_margin_top)
                :holder.itemView.getResources().getDimensionPixelSize(R.dimen.question_item_margin_top))
                , 0, 0);
        holder.itemView.setLayoutParams(layoutParams);

        holder.entity = item;
        holder.mTitle.setText(item.getTitle());
        // The still is shown only for answered questions, but the image is loaded either way.
        holder.mStill.setVisibility(item.isAnswered() ? View.VISIBLE : View.GONE);
        ImageLoader.load(holder.mStill, item.getStill());
        holder.mStatus.setText(item.getStatus());
        if (!TextUtils.isEmpty(item.getCollect_num())) {
            String str=String.format(holder.itemView.getResources().getString(R.string.collect_question_num), item.getCollect_num());
            holder. mCollectNum.setText(str);
        } else {
            holder. mCollectNum.setText("");
        }
        if (!TextUtils.isEmpty(item.getPost_nickname())){
            holder.postNickName.setVisibility(View.VISIBLE);
            String who=holder.itemView.getContext().getResources().getString(R.string.question_who_ask);
            // The text is the nickname, then two spaces, then the question_who_ask string.
            holder.postNickName.setText(item.getPost_nickname()+"  "+who);
        }else{
            holder.postNickName.setVisibility(View.GONE);
        }

        ImageLoader.loadCpRound(holder.postAvator,item.getPost_avatar());

    }

    class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder {

        private ImageView mStill; //缩略图
        private TextView mTitle; //标题

        private TextView mStatus; //状态
        private ImageView postAvator;
        private TextView postNickName;
        private TextView mCollectNum; //收藏的人数

        public QuestionEntity entity;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getId() {
            if (entity!=null&&!TextUtils.isEmpty(entity.getId())){
                return entity.getId();
            }
            return null;
        }

        @Override
        public String getPage() {
            return mPage;
        }
    }

}
