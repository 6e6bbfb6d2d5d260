/*
 * Creates and binds question rows for a multi-type list. Creation inflates the row, caches its
 * views in an InnerViewHolder and sizes the still image to a 16:9 box as wide as the parent.
 * Binding stores the entity on the holder, then fills author, avatar, title, description, image
 * and collect count. The click listeners are created once per holder and read holder.entity on
 * each click, so they always open QuestionDetailActivity for the item bound most recently.
 * InnerViewHolder reports that entity's id and the page through ViewPropertyHolder.
 */
package com.draralio.tech.app.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.QuestionDetailActivity;
import com.draralio.tech.common.entity.Page;
import com.draralio.tech.common.entity.QuestionEntity;
import com.draralio.tech.common.image.ImageLoader;

/**
 * 问题
 */
public class QuestionViewHolder extends ItemViewHolder<QuestionEntity, QuestionViewHolder.InnerViewHolder> {


    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recommend_question, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        holder.postNickName = (TextView) view.findViewById(R.id.tv_question_author);
        holder.nickAvatar = (ImageView) view.findViewById(R.id.iv_question_avator);
        holder.title = (TextView) view.findViewById(R.id.tv_question_title);
        holder.desc = (TextView) view.findViewById(R.id.tv_question_desc);
        holder.collectCount = (TextView) view.findViewById(R.id.tv_question_collect_count);
        holder.still = (ImageView) view.findViewById(R.id.iv_question_still);

        //hold layout
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.still.getLayoutParams();
        // Uses the parent's current width, which is 0 if the parent has not been laid out yet,
        // giving a zero-size image.
        layoutParams.width = parent.getWidth();
        holder.still.measure(0,0);
        // Integer math, e.g. a width of 1080 gives 9720 / 16 = 607 pixels.
        layoutParams.height = layoutParams.width*9/16;
        holder.still.setLayoutParams(layoutParams);

        // The image and the title each get their own listener instance, and both share the same
        // holder.
        holder.still.setOnClickListener(new QuestionOnClickListener(holder));
        holder.title.setOnClickListener(new QuestionOnClickListener(holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, QuestionEntity item) {
        // A null item returns early and leaves the holder, including its previous entity,
        // unchanged.
        if (item == null) return;
        holder.entity = item;
        RecyclerView.LayoutParams lpItem = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first row uses its own top-margin dimension, and all other rows share
        // media_item_margin_top.
        int marginTop = holder.itemView.getResources().getDimensionPixelSize((position == 0) ? R.dimen.media_item_first_margin_top : (R.dimen.media_item_margin_top));
        lpItem.setMargins(0, marginTop, 0, 0);

        // Visibility is set in both branches because holders are recycled, and a row without a
        // nickname would otherwise keep the previous one.
        if (!TextUtils.isEmpty(item.getPost_nickname())) {
            holder.postNickName.setVisibility(View.VISIBLE);
            String whoAsk = holder.itemView.getContext().getResources().getString(R.string.question_who_ask);
            // The nickname is followed by two spaces and the localized question_who_ask text.
            holder.postNickName.setText(item.getPost_nickname() + "  " + whoAsk);
        }else {
            holder.postNickName.setVisibility(View.GONE);
        }
        ImageLoader.loadCpRound(holder.nickAvatar, item.getPost_avatar());
        holder.title.setText(item.getTitle());
        holder.desc.setText(item.getDescription());

        ImageLoader.load(holder.still, item.getStill());

        // The collect count is a string that fills the collect_question_num format. When it is
        // empty the text is cleared so a recycled row shows no stale count.
        if (!TextUtils.isEmpty(item.getCollect_num())) {
            String collectString = String.format(holder.itemView.getResources().getString(R.string.collect_question_num),item.getCollect_num());
            holder.collectCount.setText(collectString);
        }else {
            holder.collectCount.setText("");
        }
    }

    class QuestionOnClickListener implements View.OnClickListener {

        QuestionViewHolder.InnerViewHolder holder;

        QuestionOnClickListener(QuestionViewHolder.InnerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Clicks before the first bind do nothing.
            if (holder.entity == null) return;
            QuestionDetailActivity.start(holder.itemView.getContext(),holder.entity, Page.HOMEPAGE.getName());
        }
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder {
        private ImageView still;
        private TextView title;
        private TextView desc;
        private TextView collectCount;
        private TextView postNickName;
        private ImageView nickAvatar;
        private QuestionEntity entity;
        public InnerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getId() {
            // Returns null when there is no entity or its id is null or empty.
            return (entity!=null && !TextUtils.isEmpty(entity.getId()))?entity.getId():null;
        }

        @Override
        public String getPage() {
            // Reads mPage through the enclosing QuestionViewHolder instance.
            return mPage;
        }
    }
}
