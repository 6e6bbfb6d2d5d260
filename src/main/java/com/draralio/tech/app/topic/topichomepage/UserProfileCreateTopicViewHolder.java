/*
 * Binds a topic created by a user into a profile list row: author avatar and name, time, title,
 * optional description, browse and join counts, and a video or photo block. Both media blocks are
 * hidden first; a TopicVideoReplyView shows itself again through setData when the item has
 * video_info, and a TopicPhotoReplyView gets data only when the item has photos. InnerViewHolder
 * exposes the video view's containers and a MediaEntity so outside player code can attach playback
 * to the row. The play listener, refer page and empty-click listener are read at bind time, so
 * they must be set before rows bind; the delete listener is read when tapped.
 */
package com.draralio.tech.app.topic.topichomepage;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.entity.question.TopicPhotoListEntity;
import com.draralio.tech.app.entity.question.TopicVideoEntity;
import com.draralio.tech.app.topic.Constant;
import com.draralio.tech.app.topic.topicdetail.TopicPhotoReplyView;
import com.draralio.tech.app.topic.topicdetail.TopicVideoReplyView;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.user.User;
import com.draralio.tech.provider.net.entity.user.UserEntity;
import com.draralio.tech.provider.net.report.CommonViewHolderProperty;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.Map;

public class UserProfileCreateTopicViewHolder extends ItemViewHolder<TopicEntity, UserProfileCreateTopicViewHolder.InnerViewHolder> {

    private TopicVideoReplyView.PlayListener mPlayerListener;
    private String mReferPage;
    private TopicPhotoReplyView.OnItemEmptyClickListener onItemEmptyClickListener;

    /**
     * Holds the row's views and the bound item; item is set only in onBindViewHolder, so
     * getMediaEntity and getReportId need a prior bind.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements PlayerInnerViewHolder, CommonViewHolderProperty {

        private ImageView mHeader;
        private TextView mDelete;
        private TextView mName;
        private TextView mTime;
        private TextView mTitle;
        private TextView mDesc;
        private TextView mCount;
        private TopicVideoReplyView mVideoReplyView;
        private TopicPhotoReplyView mPhotoReplyView;
        private TopicEntity item;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mHeader = itemView.findViewById(R.id.cp_header);
            mDelete = itemView.findViewById(R.id.tv_delete);
            mName = itemView.findViewById(R.id.tv_name);
            mTime = itemView.findViewById(R.id.tv_time);
            mTitle = itemView.findViewById(R.id.tv_title);
            mDesc = itemView.findViewById(R.id.tv_desc);
            mCount = itemView.findViewById(R.id.tv_count);
            mVideoReplyView = itemView.findViewById(R.id.videoview);
            mPhotoReplyView = itemView.findViewById(R.id.photoview);
        }

        @Override
        public MediaEntity getMediaEntity() {
            // Returns null when there is no video. With a URL, the id is the topic id; without
            // one, it is the video_id with an empty URL. If both are empty, the entity has neither
            // field set.
            if (item.getVideo_info() == null) return null;
            MediaEntity mediaEntity = new MediaEntity();
            if (!TextUtils.isEmpty(item.getVideo_info().getVideo_url())) {
                mediaEntity.setId(item.getId());
                mediaEntity.setVideo_url(item.getVideo_info().getVideo_url());
            } else if (!TextUtils.isEmpty(item.getVideo_info().getVideo_id())) {
                mediaEntity.setId(item.getVideo_info().getVideo_id());
                mediaEntity.setVideo_url("");
            }
            return mediaEntity;
        }

        @Override
        public ViewGroup getPlayerLayout() {
            return mVideoReplyView.getPlayerLayout();
        }

        @Override
        public ViewGroup getStillLayout() {
            return mVideoReplyView.getStillLayout();
        }

        @Override
        public String getReportId() {
            return item.getId();
        }

        @Override
        public Map<String, String> getReportParam() {
            // This row reports no extra parameters.
            return null;
        }

        @Override
        public ReportUtil.EVENT getEvent() {
            return ReportUtil.EVENT.COMMUNITY_CONTENT_SHOW;
        }
    }

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_userprofile_create_topic, parent, false);
        return new InnerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, TopicEntity item) {
        // Kept for getMediaEntity and getReportId, which are called outside binding.
        holder.item = item;
        // The avatar is requested at 37dp square, converted to pixels. getCp_info is used without
        // a null check here and below, so every item needs author info.
        ImageLoader.loadCpRound(holder.mHeader, ImageLoader.getFixImageUrl(item.getCp_info().getCp_head(), FSScreen.dip2px(37), FSScreen.dip2px(37)));
        holder.mName.setText(item.getCp_info().getCp_name());
        holder.mTime.setText(item.getCreate_time());
        holder.mTitle.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getDescription())) {
            holder.mDesc.setVisibility(View.VISIBLE);
            holder.mDesc.setText(item.getDescription());
        } else {
            holder.mDesc.setVisibility(View.GONE);
        }
        // Empty counts show as "0"; the format string takes browse count first, then join count.
        holder.mCount.setText(String.format(holder.itemView.getContext().getString(R.string.user_profile_browse_join),
                TextUtils.isEmpty(item.getBrowse_num()) ? "0" : item.getBrowse_num(),
                TextUtils.isEmpty(item.getJoin_num()) ? "0" : item.getJoin_num()));

        holder.mHeader.setOnClickListener((view) -> {
            // UGC authors open the personal home page by cp_id; other authors open the CP detail
            // page with their full info.
            if (TextUtils.equals(Constant.TYPE_UGC, item.getCp_info().getCp_type())) {
                TopicPersonalHomePageActivity.start(holder.itemView.getContext(), item.getCp_info().getCp_id());
            } else {
                CpDetailActivity.start(holder.itemView.getContext(), item.getCp_info());
            }
        });

        // Same routing as the avatar tap.
        holder.mName.setOnClickListener((view) -> {
            if (TextUtils.equals(Constant.TYPE_UGC, item.getCp_info().getCp_type())) {
                TopicPersonalHomePageActivity.start(holder.itemView.getContext(), item.getCp_info().getCp_id());
            } else {
                CpDetailActivity.start(holder.itemView.getContext(), item.getCp_info());
            }
        });

        initDeleteButton(holder, item, position);
        // Hiding both blocks first keeps a recycled row from showing the previous item's media.
        holder.mPhotoReplyView.setVisibility(View.GONE);
        holder.mVideoReplyView.setVisibility(View.GONE);
        if (item.getVideo_info() != null) {
            holder.mVideoReplyView.setReferPage(mReferPage);
            holder.mVideoReplyView.setPlayListener(mPlayerListener);
            TopicVideoEntity videoReplayEntity = item.getVideo_info();
            // The item's own video entity is changed in place. It takes the topic id, an empty
            // reply id and the topic's status, so the video view's status check and click report
            // use topic-level values.
            videoReplayEntity.setId(item.getId());
            videoReplayEntity.setReply_id("");
            videoReplayEntity.setStatus(item.getStatus());
            videoReplayEntity.setVideo_url(item.getVideo_info().getVideo_url());
            holder.mVideoReplyView.setData(videoReplayEntity, position);
        }

        // A new photo list entity wraps the item's photo list on each bind, with the topic id and
        // an empty reply id.
        if (item.getPhotos() != null && item.getPhotos().size() > 0) {
            holder.mPhotoReplyView.setReferPage(mReferPage);
            holder.mPhotoReplyView.setViewHolder(holder);
            holder.mPhotoReplyView.setOnItemEmptyClickListener(onItemEmptyClickListener);
            TopicPhotoListEntity photoReplayEntity = new TopicPhotoListEntity();
            photoReplayEntity.setId(item.getId());
            photoReplayEntity.setReply_id("");
            photoReplayEntity.setPhotos(item.getPhotos());
            holder.mPhotoReplyView.setData(photoReplayEntity, position);
        }
    }

    public void setPlayListener(TopicVideoReplyView.PlayListener playerListener) {
        mPlayerListener = playerListener;
    }

    public void setReferPage(String referPage) {
        mReferPage = referPage;
    }

    /**
     * The delete button shows only when a user is logged in and their userhash equals the author's
     * cp_id.
     */
    private void initDeleteButton(InnerViewHolder holder, TopicEntity item, int position) {
        UserEntity user = User.getInstance().getUser();
        if (user == null) {
            holder.mDelete.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(user.getUserhash(), item.getCp_info().getCp_id())) {
                holder.mDelete.setVisibility(View.VISIBLE);
            } else {
                holder.mDelete.setVisibility(View.GONE);
            }
        }

        // Set whatever the visibility; it passes the position captured at this bind.
        holder.mDelete.setOnClickListener((view) -> {
            if (deleteCreateReplyListener != null) {
                deleteCreateReplyListener.deleteCreateReply(holder, position);
            }
        });
    }

    public void setDeleteCreateReplyListener(DeleteCreateReplyListener deleteCreateReplyListener) {
        this.deleteCreateReplyListener = deleteCreateReplyListener;
    }

    /**
     * Null until set, in which case delete taps do nothing.
     */
    private DeleteCreateReplyListener deleteCreateReplyListener;

    public void setOnItemEmptyClickListener(TopicPhotoReplyView.OnItemEmptyClickListener onItemEmptyClickListener) {
        this.onItemEmptyClickListener = onItemEmptyClickListener;
    }

    /**
     * Receives the row holder and bind-time position of the topic whose delete button was tapped.
     */
    public interface DeleteCreateReplyListener {
        void deleteCreateReply(InnerViewHolder innerViewHolder, int position);
    }
}
