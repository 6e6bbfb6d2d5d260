/*
 * Binds one TopicCoverEntity as a cover tile in a topic's horizontal strip. Tile size follows the
 * entity's width and height: portrait or square covers get 111x185 dp, landscape ones 310x185 dp,
 * and illegal or non-positive sizes get only a placeholder and no click. Video entries show a play
 * badge. Built once per strip with the topic id and the parent row position, both of which go into
 * the click report before the topic detail screen opens at this entry's reply.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.question.TopicCoverEntity;
import com.draralio.tech.app.topic.topicdetail.TopicDetailActivity;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class TopicVideosItemViewHolder extends ItemViewHolder<TopicCoverEntity, TopicVideosItemViewHolder
        .InnerViewHolder> {

    private static final String TYPE_IMAGE = "1";
    /**
     * Compared with entity.getType() to decide whether the play badge is shown.
     */
    private static final String TYPE_VIDEO = "2";

    private String topicId;
    private int mParentPosition;

    public TopicVideosItemViewHolder(String topicId, int parentPosition) {
        this.topicId = topicId;
        this.mParentPosition = parentPosition;
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent,
                                              int viewType) {
        return new InnerViewHolder(inflater.inflate(R.layout.item_topic_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, int position,
                                 final TopicCoverEntity entity) {
        int width;
        int height;
        // Sizes are parsed only when isWHIllegal is false; otherwise both become 0 and the check
        // below shows the placeholder.
        if(!entity.isWHIllegal()) {
            width = Integer.parseInt(entity.getWidth());
            height = Integer.parseInt(entity.getHeight());
        } else {
            width = 0;
            height = 0;
        }

        // A cell without a positive size shows only the placeholder and has no click handler.
        if (height <= 0 || width <= 0) {
            holder.mCover.setImageResource(R.drawable.bg_video_place_holder_ef);
            // Clears any click handler a recycled holder got from an earlier tile, so placeholder
            // tiles stay inert.
            holder.itemView.setOnClickListener(null);
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mCover
                .getLayoutParams();
        // Square counts as portrait: 1080x1920 or 500x500 gives 111x185 dp, while 1920x1080 gives
        // 310x185 dp.
        if (height >= width) {
            params.height = FSScreen.dip2px(185);
            params.width = FSScreen.dip2px(111);
        } else {
            params.width = FSScreen.dip2px(310);
            params.height = FSScreen.dip2px(185);
        }
        holder.mCover.setLayoutParams(params);
        ImageLoader.loadWithDefault(holder.mCover, entity.getStill(),
                R.drawable.bg_video_place_holder_ef);

        if (TextUtils.equals(TYPE_VIDEO, entity.getType())) {
            holder.mPlayer.setVisibility(View.VISIBLE);
        } else {
            holder.mPlayer.setVisibility(View.GONE);
        }

        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(1, 0xFFDDDDDD);
        gd.setColor(Color.WHITE);
        holder.mLayoutWrap.setBackground(gd);


        // Reports the click with the topic id, the topic page name and the parent row position,
        // then opens the topic detail at this entry's reply.
        holder.itemView.setOnClickListener(v -> {
            Map params1 = new HashMap<>();
            params1.put("topicid", topicId);
            params1.put("referpage", Page.TOPIC_PAGE.getName());
            params1.put("pos", mParentPosition);
            ReportUtil.instance().report(ReportUtil.EVENT.COMMUNITY_TOPIC_CLICK,
                    params1);
            TopicDetailActivity.start(holder.itemView.getContext(), topicId, entity.getReply_id());
        });
    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCover;
        private ImageView mPlayer;
        private RelativeLayout mLayoutWrap;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mLayoutWrap = (RelativeLayout) itemView.findViewById(R.id.rl_wrap);
            // 播放标志view
            mPlayer = (ImageView) itemView.findViewById(R.id.iv_play);
        }
    }
}
