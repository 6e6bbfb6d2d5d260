/*
 * Binds a topic created by the current user into a list row: title, optional description, a status
 * banner, browse/join counts, a delete button, either a photo grid or a video player, and a
 * publishing-progress strip. onCreateViewHolder inflates the row, and InnerViewHolder looks up its
 * views once. onBindViewHolder resets the visibility of each optional part on every bind, because
 * rows are recycled. The refer page, play listener and empty-click listener stored by the setters
 * are handed to child views during binding, while the delete listener is read when the button is
 * tapped. The status string decides which parts show, and tapping the failed-publish hint starts
 * FileUploadService again.
 */
package com.draralio.tech.app.topic.mytopic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;
import com.draralio.tech.app.adapter.viewholder.PlayerInnerViewHolder;
import com.draralio.tech.app.entity.question.TopicEntity;
import com.draralio.tech.app.entity.question.TopicPhotoListEntity;
import com.draralio.tech.app.entity.question.TopicVideoEntity;
import com.draralio.tech.app.topic.TopicUtil;
import com.draralio.tech.app.topic.topicdetail.TopicPhotoReplyView;
import com.draralio.tech.app.topic.topicdetail.TopicVideoReplyView;
import com.draralio.tech.app.topic.upload.DraftInfo;
import com.draralio.tech.app.topic.upload.FileUploadService;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.CommonViewHolderProperty;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.Map;

public class MyCreateTopicViewHolder extends ItemViewHolder<TopicEntity, MyCreateTopicViewHolder.InnerViewHolder> {

    //播放器
    private TopicVideoReplyView.PlayListener mPlayerListener;
    /**
     * Passed to both the photo and the video view on each bind; it stays null until setReferPage
     * is called.
     */
    private String mReferPage;

    /**
     * Read when the delete button is tapped; if it is null the tap does nothing.
     */
    private DeleteTopicListener mDeleteTopicListener;
    private TopicPhotoReplyView.OnItemEmptyClickListener onItemEmptyClickListener;

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_my_create_topic, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, final int position, TopicEntity item) {
        // Stored on the holder so that getMediaEntity and getReportId can read the bound topic
        // later.
        holder.item = item;
        holder.mTitle.setText(item.getTitle());
        if (TextUtils.isEmpty(item.getDescription())) {
            holder.mDesc.setVisibility(View.GONE);
        } else {
            holder.mDesc.setVisibility(View.VISIBLE);
            holder.mDesc.setText(item.getDescription());
        }

        // The banner shows status_desc for any status other than "1", "101" and "100".
        // initPublishProgress may hide it again for a video that is still publishing.
        if (!TextUtils.equals("1", item.getStatus()) && !TextUtils.equals("101", item.getStatus()) && !TextUtils.equals("100", item.getStatus())) {
            holder.mLayoutStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setText(item.getStatus_desc());
        } else {
            holder.mLayoutStatus.setVisibility(View.GONE);
        }

        // The delete button is hidden only for "101". Later steps can show it again for "100".
        if (TextUtils.equals("101", item.getStatus())) {
            holder.mDelete.setVisibility(View.GONE);
        } else {
            holder.mDelete.setVisibility(View.VISIBLE);

        }

        // Counts show only for status "1", and an empty count becomes "0". For example, browse ""
        // and join "5" are formatted as "0" then "5", with the browse count passed first.
        if (TextUtils.equals("1", item.getStatus())) {
            holder.mJoinNum.setVisibility(View.VISIBLE);
            String joinNumStr = TextUtils.isEmpty(item.getJoin_num())?"0":item.getJoin_num();
            String browNumStr = TextUtils.isEmpty(item.getBrowse_num())?"0":item.getBrowse_num();
            String jointeStr = String.format(holder.itemView.getContext().getString(R.string.user_profile_browse_join), browNumStr, joinNumStr);
            holder.mJoinNum.setText(jointeStr);
        }else {
            holder.mJoinNum.setVisibility(View.GONE);
        }

        // The position is captured at bind time and handed to the listener together with the
        // holder.
        holder.mDelete.setOnClickListener(view -> {
            if (mDeleteTopicListener != null){
                mDeleteTopicListener.deleteTopic(holder, position);
            }
        });

        // All three media parts are hidden first so a recycled row does not keep the previous
        // topic's media. Photos take precedence: the video branch runs only when there are no
        // photos.
        holder.mPhotoReplyView.setVisibility(View.GONE);
        holder.mVideoReplyView.setVisibility(View.GONE);
        holder.mProgressLayout.setVisibility(View.GONE);

        if (item.getPhotos() != null && item.getPhotos().size() > 0) {
            holder.mPhotoReplyView.setReferPage(mReferPage);
            holder.mPhotoReplyView.setViewHolder(holder);
            holder.mPhotoReplyView.setOnItemEmptyClickListener(onItemEmptyClickListener);

            // The photo view takes a TopicPhotoListEntity, so a wrapper is built with the topic
            // id, an empty reply id and the topic's photos.
            TopicPhotoListEntity photoListEntity = new TopicPhotoListEntity();
            photoListEntity.setId(item.getId());
            photoListEntity.setReply_id("");
            photoListEntity.setPhotos(item.getPhotos());
            holder.mPhotoReplyView.setData(photoListEntity, position);
            holder.mProgressLayout.setVisibility(View.GONE);

        } else if (item.getVideo_info() != null) {
            holder.mVideoReplyView.setReferPage(mReferPage);
            holder.mVideoReplyView.setPlayListener(mPlayerListener);

            // The video entity from the topic is filled in with the topic id, status and
            // publishing flag before binding. initPublishProgress reads that status and flag.
            TopicVideoEntity videoEntity = item.getVideo_info();
            videoEntity.setId(item.getId());
            videoEntity.setReply_id("");
            videoEntity.setStatus(item.getStatus());
            videoEntity.setVideo_url(item.getVideo_info().getVideo_url());
            videoEntity.setPubishing(item.isPubishing());

            holder.mVideoReplyView.setData(videoEntity, position);

            initPublishProgress(holder, item.getVideo_info());
        }

        // This runs after initPublishProgress and overrides its hint text. For "100" the progress
        // strip is shown even for photo or text-only topics. Otherwise the strip keeps the
        // visibility set above, and only the hint, bar and percent are reset.
        if (TextUtils.equals("100", item.getStatus())) {
            holder.mTvPublishHint.setText(holder.itemView.getContext().getString(R.string.topic_publishing_failed));
            holder.mTvPublishHint.setEnabled(true);
            holder.mProgress.setVisibility(View.GONE);
            holder.mTvPercent.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.VISIBLE);
            holder.mProgressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mTvPublishHint.setText(holder.itemView.getContext().getString(R.string.topic_publishing_hint));
            holder.mTvPublishHint.setEnabled(false);
            holder.mProgress.setVisibility(View.VISIBLE);
            holder.mTvPercent.setVisibility(View.VISIBLE);
        }


        // A disabled view does not fire its click listener, so this retry runs only while the hint
        // is enabled, which happens in the "100" state. It rebuilds a DraftInfo from the topic
        // with topic type 1.
        holder.mTvPublishHint.setOnClickListener(v -> {
            DraftInfo dataEntity = TopicUtil.createReplyEntity(item);
            dataEntity.setTopicType(1);

            // This static flag is shared with the service. While an upload is running, a toast is
            // shown and no second upload is started.
            if (FileUploadService.mIsUploading) {
                ToastUtil.show(holder.itemView.getContext(), R.string.up_is_uploading);
                return;
            }
            Intent intent = new Intent(holder.itemView.getContext(), FileUploadService.class);
            intent.putExtra("data", dataEntity);
            holder.itemView.getContext().startService(intent);
        });



    }

    /**
     * This only acts when the publishing flag is set. For a status other than "100" it shows live
     * progress: progress 42 gives a bar at 42 and the text "42 %", and delete is hidden. When not
     * publishing, it hides the strip and resets the bar to 0 so a recycled row shows no stale
     * percentage.
     */
    private void initPublishProgress(InnerViewHolder holder, TopicVideoEntity videoEntity) {
        if (videoEntity.isPubishing()) {
            if (TextUtils.equals(videoEntity.getStatus(), "100")) {
                holder.mTvPublishHint.setText(holder.itemView.getContext().getString(R.string.topic_publishing_failed));
                holder.mTvPublishHint.setEnabled(true);
                holder.mProgress.setVisibility(View.GONE);
                holder.mTvPercent.setVisibility(View.GONE);
                holder.mDelete.setVisibility(View.VISIBLE);
            } else {
                holder.mTvPublishHint.setText(holder.itemView.getContext().getString(R.string.topic_publishing_hint));
                holder.mTvPublishHint.setEnabled(false);
                holder.mProgress.setProgress(videoEntity.getProgress());
                holder.mTvPercent.setText(videoEntity.getProgress() + " %");
                holder.mProgress.setVisibility(View.VISIBLE);
                holder.mTvPercent.setVisibility(View.VISIBLE);
                holder.mDelete.setVisibility(View.GONE);
            }
            // The status banner is hidden while publishing, whatever the status check above
            // decided.
            holder.mLayoutStatus.setVisibility(View.GONE);
            holder.mProgressLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mProgressLayout.setVisibility(View.GONE);
            holder.mProgress.setProgress(0);
            holder.mTvPercent.setText("0 %");
        }
    }


    /**
     * Exposes the bound topic to the player through the video view's containers, and to reporting
     * through its id and event.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements PlayerInnerViewHolder, CommonViewHolderProperty {
        public TopicEntity item;
        public TextView mTitle;
        public TextView mDesc;
        public TextView mJoinNum;
        public TextView mDelete;
        public LinearLayout mLayoutStatus;
        public TextView mStatus;
        public TopicVideoReplyView mVideoReplyView;
        public TopicPhotoReplyView mPhotoReplyView;

        public LinearLayout mProgressLayout;
        public TextView mTvPublishHint;
        public ProgressBar mProgress;
        public TextView mTvPercent;

        /**
         * Views are looked up once per inflated row and reused on every later bind.
         */
        public InnerViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_title);
            mDesc = itemView.findViewById(R.id.tv_desc);
            mJoinNum = itemView.findViewById(R.id.tv_join_num);
            mDelete = itemView.findViewById(R.id.tv_delete);
            mLayoutStatus = itemView.findViewById(R.id.ll_status);
            mStatus = itemView.findViewById(R.id.tv_status);

            mVideoReplyView = itemView.findViewById(R.id.videoview);
            mPhotoReplyView = itemView.findViewById(R.id.photoview);

            mProgressLayout = itemView.findViewById(R.id.ll_progress);
            mProgress = itemView.findViewById(R.id.progress);
            mTvPercent = itemView.findViewById(R.id.tv_percent);
            mTvPublishHint = itemView.findViewById(R.id.tv_publish_hint);
        }

        /**
         * Returns null when the topic has no video. If a URL is present it uses the topic id;
         * otherwise it uses video_id with an empty URL. If both are empty, a MediaEntity with no
         * fields set is returned.
         */
        @Override
        public MediaEntity getMediaEntity() {
            if (item.getVideo_info() == null) {
                return null;
            }

            MediaEntity mediaEntity = new MediaEntity();
            if (!TextUtils.isEmpty(item.getVideo_info().getVideo_url())) {//存在普通视频
                mediaEntity.setId(item.getId());
                mediaEntity.setVideo_url(item.getVideo_info().getVideo_url());
            } else if (!TextUtils.isEmpty(item.getVideo_info().getVideo_id())) {//存在短视频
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
            // This depends on the row having been bound, since item is null until onBindViewHolder
            // runs.
            return item.getId();
        }

        @Override
        public ReportUtil.EVENT getEvent() {
            return ReportUtil.EVENT.COMMUNITY_CONTENT_SHOW;
        }

        @Override
        public Map<String, String> getReportParam() {
            // No extra report parameters are supplied for this row.
            return null;
        }
    }

    /**
     * Applied to the video view on the next bind; rows already bound keep the listener they were
     * given.
     */
    public void setPlayListener(TopicVideoReplyView.PlayListener playeListener) {
        this.mPlayerListener = playeListener;
    }

    public void setReferPage(String referPage) {
        this.mReferPage = referPage;
    }

    /**
     * Handed to the photo view only when a row with photos is bound.
     */
    public void setOnItemEmptyClickListener(TopicPhotoReplyView.OnItemEmptyClickListener onItemEmptyClickListener) {
        this.onItemEmptyClickListener = onItemEmptyClickListener;
    }

    /**
     * Read at tap time, so a new listener also takes effect for rows that are already bound.
     */
    public void setDeleteReplyListener(DeleteTopicListener deleteTopicListener) {
        this.mDeleteTopicListener = deleteTopicListener;
    }

    /**
     * Receives the tapped row's holder and the position it had when it was bound.
     */
    public interface DeleteTopicListener{
        void deleteTopic(InnerViewHolder holder, int position);
    }

}
