/*
 * Binds a TopicEntity to an item_topic_list row: creator avatar and name, optional description, a
 * browse count, a title with an optional rounded mark label in front, and a horizontal strip of
 * reply covers. Each bind builds a fresh MultiAdapter for the strip and registers a
 * TopicVideosItemViewHolder carrying the topic id and this row's position, so the nested covers
 * report and navigate with their parent's context. Tapping the creator area opens a personal home
 * page for UGC creators or a CP detail screen for PGC ones. The inner holder also serves as a
 * CommonViewHolderProperty, exposing the topic id and a topic-show event for exposure reporting.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.topic.Constant;
import com.draralio.tech.app.topic.topichomepage.TopicPersonalHomePageActivity;
import com.draralio.tech.app.widget.HorizontalRecyclerView;
import com.draralio.tech.app.widget.RoundedBackgroundSpan;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.report.CommonViewHolderProperty;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 话题列表
 */
public class TopicListViewHolder extends ItemViewHolder<TopicEntity, TopicListViewHolder
        .InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent,
                                              int viewType) {
        return new InnerViewHolder(inflater.inflate(R.layout.item_topic_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, int position,
                                 final TopicEntity entity) {
        // A null or id-less entity aborts the bind, so a recycled holder keeps its earlier content
        // and entity.
        if (entity == null || TextUtils.isEmpty(entity.getId())) {
            return;
        }
        // Stored on the holder because the report getters below read it later.
        holder.entity = entity;

        if (entity.getCp_info() != null && !TextUtils.isEmpty(entity.getCp_info()
                .getCp_head())) {
            // The avatar is loaded only when a head URL is present; otherwise the image view keeps
            // whatever it showed before.
            ImageLoader.loadCpRoundWithBorder(holder.mHeader, entity.getCp_info().getCp_head(), 1,
                    0xFFDDDDDD, true);
        }

        // A new pill-shaped background is built on each bind: 13 dp corners, a 1 dp light grey
        // stroke and a white fill.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(FSScreen.dip2px(13));
        gd.setStroke(FSScreen.dip2px(1), 0xFFDDDDDD);
        gd.setColor(Color.WHITE);
        holder.mCpInfo.setBackground(gd);



        // 话题描述（用来做什么）
        if (TextUtils.isEmpty(entity.getDescription())) {
            holder.mDesc.setVisibility(View.GONE);
        } else {
            holder.mDesc.setVisibility(View.VISIBLE);
            holder.mDesc.setText(entity.getDescription());
        }

        // 话题发起者
        holder.mName.setText(entity.getCp_info() == null ? "" : entity.getCp_info().getCp_name());

        // 话题浏览数
        String browseNum =
                TextUtils.isEmpty(entity.getBrowse_num()) ? "0" : entity.getBrowse_num();
        // Fills the browse-count pattern with the count string, using "0" when the entity has
        // none.
        String join = String.format(holder.itemView.getContext().getString(R.string.topic_browse_count),
                browseNum);
        holder.mJoinNum.setText(join);

        // With no videos the strip is hidden and no nested adapter is built.
        if (entity.getVideos() == null || entity.getVideos().size() == 0) {
            holder.mLayoutVideos.setVisibility(View.GONE);
        } else {
            // 参与话题的评论
            fillRecyclerView(holder,entity, position);
            holder.mLayoutVideos.setVisibility(View.VISIBLE);
        }

        // The title is built as one spannable so the mark label and the title text can share a
        // single TextView.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(entity.getMark())) {
            String mark = entity.getMark();
            stringBuilder.append(mark);
            RoundedBackgroundSpan roundedBackgroundSpan = new RoundedBackgroundSpan(
                    ContextCompat.getColor(holder.itemView.getContext(),
                            R.color.color_topic_list_mark),
                    ContextCompat.getColor(holder.itemView.getContext(), R.color.white),
                    FSScreen.dip2px(2));
            int padding = FSScreen.dip2px(5);
            int paddingTop = FSScreen.dip2px(1);
            roundedBackgroundSpan.setBackgroundPadding(padding, paddingTop, padding, paddingTop);
            roundedBackgroundSpan.setLabelTextSize(FSScreen.dip2px(11));
            roundedBackgroundSpan.setRadius(FSScreen.dip2px(2));
            // The span covers only the mark: the builder was empty, so start is length minus mark
            // length, i.e. 0; for mark "Hot" the span is 0..3, and EXCLUSIVE_EXCLUSIVE keeps the
            // space and title appended after it outside the label.
            stringBuilder.setSpan(roundedBackgroundSpan,
                    stringBuilder.length() - mark.length(),
                    stringBuilder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(" ");
        }
        stringBuilder.append(entity.getTitle());
        holder.mTitle.setText(stringBuilder);

        // 跳转个人主页
        holder.mCpInfo.setOnClickListener(v -> {
            // A creator type that is neither UGC nor PGC, or missing creator info, makes the tap
            // do nothing.
            if (entity.getCp_info() != null){
                if (TextUtils.equals(Constant.TYPE_UGC, entity.getCp_info().getCp_type())) {
                    TopicPersonalHomePageActivity.start(holder.itemView.getContext(),entity.getCp_info().getCp_id());
                } else if (TextUtils.equals(Constant.TYPE_PGC, entity.getCp_info().getCp_type())){
                    CpDetailActivity.start(holder.itemView.getContext(), entity.getCp_info());
                }
            }
        });


        // Puts the topic id in the content description; any exception is only logged at debug
        // level.
        try {
            holder.mTopicCell.setContentDescription(entity.getId());
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }
    }

    /**
     * Runs on every bind that has videos, replacing the strip's adapter and layout manager each
     * time.
     */
    private void fillRecyclerView(InnerViewHolder holder, TopicEntity item, int position) {
        MultiAdapter coinAdapter = new MultiAdapter();
        TopicVideosItemViewHolder recyclerViewHolder = new TopicVideosItemViewHolder(item.getId(), position);
        coinAdapter.set(item.getVideos());
        coinAdapter.register(recyclerViewHolder);

        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mRecyclerView.setLayoutManager(layoutManager);

        holder.mRecyclerView.setAdapter(coinAdapter);
        // Recycled holders already carry the decoration added on an earlier bind; removing it
        // first keeps offsets from stacking, which assumes this strip never has more than one
        // decoration.
        if (holder.mRecyclerView.getItemDecorationCount() > 0) {
            holder.mRecyclerView.removeItemDecorationAt(0);
        }
        holder.mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
                    .State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // This local shadows the outer row position; it is the cover's index inside the
                // strip.
                int position = parent.getChildAdapterPosition(view);
                // Spacing example for 3 covers: left offsets are 15, 10, 10 dp and only the last
                // gets a 15 dp right offset.
                if (position == 0) {
                    outRect.left = FSScreen.dip2px(15);
                } else {
                    outRect.left = FSScreen.dip2px(10);
                }
                // Reads the video list captured when this decoration was made; it is swapped out
                // on the next bind.
                if (position == item.getVideos().size() - 1) {
                    outRect.right = FSScreen.dip2px(15);
                }
            }
        });
    }

    /**
     * Caches the row's views and, as a report property, describes the row for exposure events.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements CommonViewHolderProperty {

        public TopicEntity entity;

        private LinearLayout mTopicCell;
        private TextView mTitle;
        private TextView mDesc;
        private TextView mName;
        private TextView mJoinNum;
        private ImageView mHeader;
        private LinearLayout mLayoutVideos;
        private HorizontalRecyclerView mRecyclerView;
        private LinearLayout mCpInfo;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mTopicCell = (LinearLayout) itemView.findViewById(R.id.topic_cell);
            mTitle = (TextView) itemView.findViewById(R.id.tv_topic_title);
            mDesc = (TextView) itemView.findViewById(R.id.tv_topic_desc);
            mName = (TextView) itemView.findViewById(R.id.tv_name);
            mJoinNum = (TextView) itemView.findViewById(R.id.tv_join_num);
            mHeader = (ImageView) itemView.findViewById(R.id.iv_header);
            mLayoutVideos = (LinearLayout) itemView.findViewById(R.id.ll_reply_videos);
            mRecyclerView = itemView.findViewById(R.id.recyclerview);
            mCpInfo = itemView.findViewById(R.id.ll_cp_info);
        }

        @Override
        public String getReportId() {
            // Valid only after a bind has set entity; before that, entity is null.
            return entity.getId();
        }

        @Override
        public ReportUtil.EVENT getEvent() {
            return ReportUtil.EVENT.COMMUNITY_TOPIC_SHOW;
        }

        @Override
        public Map<String, String> getReportParam() {
            // A new map per call holding just the topic id under "topicid".
            Map<String, String> nParams = new HashMap<>();
            nParams.put("topicid", entity.getId());
            return nParams;
        }
    }
}
