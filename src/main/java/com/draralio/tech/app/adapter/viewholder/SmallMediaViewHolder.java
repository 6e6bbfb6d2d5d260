/*
 * Builds and fills a list cell for a short video item. Creation sizes the cover and player areas
 * from the screen width and attaches one shared click handler to seven child views. Binding copies
 * the title, duration, play count, creator and comment count onto the views. It also resets the
 * cell so the cover shows and the player area is hidden and empty, and tags the item view with a
 * show event for reporting. A cover click passes the entity and both layouts to the Listener given
 * to setListener; creator, comment and info clicks ask it to jump; share and more clicks post a
 * ListShareEvent on the default EventBus.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.App;
import com.draralio.tech.app.R;
import com.draralio.tech.app.eventbus.ListShareEvent;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.app.widget.FlowLayout;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.SmallMediaEntity;
import com.draralio.tech.provider.net.report.EventConfig;
import com.draralio.tech.provider.net.report.EventReport;
import com.draralio.tech.provider.net.report.Report;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SmallMediaViewHolder extends ItemViewHolder<SmallMediaEntity, SmallMediaViewHolder.InnerViewHolder> {


    /**
     * Stays null until setListener is called; both click branches that use it check for null, so
     * cover, comment, creator and info clicks do nothing without a listener.
     */
    private Listener listener;

    public SmallMediaViewHolder() {
        super();
    }


    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_media3, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        int screeWidth = FSScreen.getScreenWidth(App.get());
        // Multiplying by 16 and dividing by 16 gives back the width, so both layouts become
        // squares; a 1080 px wide screen gives 1080 x 1080.
        int screeHeight = screeWidth * 16 / 16;
        // The cast needs the parent of layout_content in item_media3 to be a LinearLayout, or a
        // ClassCastException is thrown here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mStillLayout.getLayoutParams();
        params.width = screeWidth;
        params.height = screeHeight;
        holder.mStillLayout.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.mPlayerLayout.getLayoutParams();
        params1.width = screeWidth;
        params1.height = screeHeight;
        holder.mPlayerLayout.setLayoutParams(params1);

        // One handler instance serves all seven views and tells them apart by view id in onClick.
        VideoOnClickListener listener = new VideoOnClickListener(holder);
        // The cover is requested at 16:9 when binding, so FIT_CENTER shows the whole image inside
        // the square area instead of cropping it.
        holder.mMediaCoverIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.mStillLayout.setOnClickListener(listener);
        holder.mCommitLayout.setOnClickListener(listener);
        holder.mCpHeaderIv.setOnClickListener(listener);
        holder.mCpNameTv.setOnClickListener(listener);
        holder.mInfoLayout.setOnClickListener(listener);
        holder.mMoreLayout.setOnClickListener(listener);
        holder.mShareLayout.setOnClickListener(listener);

        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, SmallMediaEntity mediaEntity) {
        // A null entity returns early and leaves the views showing whatever the previous binding
        // put there.
        if (mediaEntity == null) return;
        holder.mMediaTitleTv.setText(mediaEntity.getName());
        try {
            // The description is log_id then id, the reverse of the order getId uses; any
            // exception is logged under the "autoTest" tag and binding carries on.
            holder.mVideoCell.setContentDescription(mediaEntity.getLog_id() + ":" + mediaEntity.getId());
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }

        // The image is requested at screen width by width*9/16 with integer division, e.g. 1080
        // gives 1080 x 607.
        String stillUrl = ImageLoader.getFixImageUrl(mediaEntity.getStill(), FSScreen.getScreenWidth(App.get()), FSScreen.getScreenWidth(App.get()) * 9 / 16);
        ImageLoader.loadWithDefault(holder.mMediaCoverIv, stillUrl, R.drawable.bg_video_place_holder_v);
        // This must be set before the reporting params are built below, because getId reads it,
        // and before any click, because the click handler reads it.
        holder.mediaEntity = mediaEntity;
        // 视频时长
        holder.mMediaTimeTv.setText(mediaEntity.getDuration());
        InitInfo.getInstance().getInitInfo();
        holder.mPlayIv.setImageResource(R.drawable.ic_media_item_jump_play);
        holder.mCpHeaderLayout.setBackground(null);
        // Play count and its divider are hidden when the formatted count is empty or "0"; the
        // count text is still set further down in both cases.
        if ((TextUtils.isEmpty(FSString.vv(mediaEntity.getVv())) || TextUtils.equals("0", FSString.vv(mediaEntity.getVv())))) {
            holder.mPlayCountDivideView.setVisibility(View.GONE);
            holder.mPlayCountTv.setVisibility(View.GONE);
        } else {
            holder.mPlayCountDivideView.setVisibility(View.VISIBLE);
            holder.mPlayCountTv.setVisibility(View.VISIBLE);
        }

        // Creator name and avatar are shown only when cp_info exists with a non-empty id and a
        // non-empty name.
        if (mediaEntity.getCp_info() != null && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_id()) && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_name())) {
            holder.mCpNameTv.setVisibility(View.VISIBLE);
            holder.mCpHeaderIv.setVisibility(View.VISIBLE);
            holder.mCpNameTv.setText(mediaEntity.getCp_info().getCp_name());
            ImageLoader.loadCpRound(holder.mCpHeaderIv, mediaEntity.getCp_info().getCp_head());
        } else {
            holder.mCpNameTv.setVisibility(View.GONE);
            holder.mCpHeaderIv.setVisibility(View.GONE);
        }

        // A zero or negative count uses INVISIBLE, not GONE, so the comment area keeps its size.
        if (mediaEntity.getComment_num() <= 0) {
            holder.mCommitCountTv.setVisibility(View.INVISIBLE);
        } else {
            holder.mCommitCountTv.setVisibility(View.VISIBLE);
            holder.mCommitCountTv.setText(String.valueOf(mediaEntity.getComment_num()));

        }
        holder.mPlayCountTv.setText(FSString.vvLetter(holder.mediaEntity.getVv()));
        // A recycled cell may still hold a player added by onSmallPlay for an earlier item;
        // clearing it and showing the cover again keeps that player off this item.
        holder.mPlayerLayout.removeAllViews();
        holder.mPlayerLayout.setVisibility(View.GONE);
        holder.mStillLayout.setVisibility(View.VISIBLE);
        // The tag set at the end of this method carries the show event sent for this view, with
        // the video id, the page and the adapter position as a string.
        Report.instance().register(holder.itemView, Report.EventType.SHOW);
        Map<String, String> params = new HashMap<>();
        params.put("videoid", holder.getId());
        params.put("referpage", holder.getPage());
        params.put("pos", position + "");
        holder.itemView.setTag(R.id.event_tag_show, EventReport.createEvent(EventConfig.Url.VIDEO_SHOW, params));
    }


    /**
     * Replaces any earlier listener; passing null turns off the play and jump callbacks.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 控制事件的类
     */
    class VideoOnClickListener implements View.OnClickListener {

        InnerViewHolder holder;

        VideoOnClickListener(InnerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a non-null entity has been bound.
            if (holder.mediaEntity == null) return;
            switch (view.getId()) {
                // Both layouts go to the listener so it can hide the cover and put a player into
                // mPlayerLayout; binding undoes this when the cell is reused.
                case R.id.layout_content://中间布局
                    InitInfo.getInstance().getInitInfo();
                    if (SmallMediaViewHolder.this.listener != null) {
                        SmallMediaViewHolder.this.listener.onSmallPlay(holder.mediaEntity, holder.mPlayerLayout, holder.mStillLayout);
                    }
                    break;
                // These four ids fall through to the same jump callback with the bound entity.
                case R.id.layout_comment://评论
                case R.id.iv_cp_head:
                case R.id.tv_cp_name:
                case R.id.layout_info:
                    if (SmallMediaViewHolder.this.listener != null) {
                        SmallMediaViewHolder.this.listener.onSmallJump(holder.mediaEntity);
                    }
                    break;
                // Share and more post the same event type with the same entity and differ only in
                // the what field.
                case R.id.layout_share://分享
                    ListShareEvent event = new ListShareEvent();
                    event.setMediaEntity(holder.mediaEntity);
                    event.what = ListShareEvent.TYPE_CATEGORY_SHARE;
                    EventBus.getDefault().post(event);
                    break;
                case R.id.layout_more:
                    ListShareEvent event3 = new ListShareEvent();
                    event3.setMediaEntity(holder.mediaEntity);
                    event3.what = ListShareEvent.TYPE_CATEGORY_MORE;
                    EventBus.getDefault().post(event3);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Callbacks for cover taps (play inside the cell, given the player and cover layouts) and for
     * taps that open the item elsewhere.
     */
    public interface Listener {
        void onSmallPlay(SmallMediaEntity mediaEntity, ViewGroup playLauout, ViewGroup coverLayout);

        void onSmallJump(MediaEntity mediaEntity);
    }

    /**
     * Holds the cell's child views and the bound entity; its constructor finds every view by id
     * from item_media3, and its getters expose the id, page and both layouts for reporting and
     * playback.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder, PlayerInnerViewHolder {


        public SmallMediaEntity mediaEntity;
        public FrameLayout mPlayerLayout;
        public RelativeLayout mStillLayout;
        public ImageView mPlayIv;
        public ImageView mMediaCoverIv;
        public TextView mMediaTitleTv;
        public TextView mMediaTimeTv;
        public View mPlayCountDivideView;
        public TextView mPlayCountTv;
        public FlowLayout mLabelLayout;
        public RelativeLayout mCommitLayout;
        public TextView mCommitCountTv;
        public View mInfoLayout;
        public RelativeLayout mShareLayout;
        public RelativeLayout mMoreLayout;
        public RelativeLayout mCpHeaderLayout;
        public ImageView mCpHeaderIv;
        public TextView mCpNameTv;
        public ImageView mShareIv;
        public ImageView mMoreIv;
        public LinearLayout mVideoCell;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mPlayerLayout = itemView.findViewById(R.id.layout_player);
            mStillLayout = itemView.findViewById(R.id.layout_content);
            mCpNameTv = itemView.findViewById(R.id.tv_cp_name);
            mMediaTitleTv = itemView.findViewById(R.id.tv_media_title);
            mMediaCoverIv = itemView.findViewById(R.id.iv_media_cover);
            mMediaTimeTv = itemView.findViewById(R.id.tv_media_video_time);
            mPlayCountTv = itemView.findViewById(R.id.tv_media_play_count);
            mPlayIv = itemView.findViewById(R.id.iv_media_play);
            mCpHeaderIv = itemView.findViewById(R.id.iv_cp_head);
            mMoreIv = itemView.findViewById(R.id.iv_more);
            mCommitLayout = itemView.findViewById(R.id.layout_comment);
            mCommitCountTv = itemView.findViewById(R.id.tv_commit_count);
            mInfoLayout = itemView.findViewById(R.id.layout_info);
            mShareIv = itemView.findViewById(R.id.iv_share);
            mLabelLayout = itemView.findViewById(R.id.layout_label);
            mShareLayout = itemView.findViewById(R.id.layout_share);
            mMoreLayout = itemView.findViewById(R.id.layout_more);
            mCpHeaderLayout = itemView.findViewById(R.id.layout_cp_header);
            mVideoCell = itemView.findViewById(R.id.videoCell);
            mPlayCountDivideView = itemView.findViewById(R.id.v_play_count_divide);
        }


        /**
         * Joins id, log_id and inserted with colons, e.g. id 42, log_id abc and inserted x give
         * "42:abc:x"; it returns null before the first non-null bind.
         */
        @Override
        public String getId() {
            // 视频display的视频唯一id: 视频id + log_id + inserted
            return mediaEntity != null ? mediaEntity.getId() + ":" + mediaEntity.getLog_id() + ":" + mediaEntity.getInserted() : null;
        }

        @Override
        public String getPage() {
            return mPage;
        }

        @Override
        public MediaEntity getMediaEntity() {
            return mediaEntity;
        }

        @Override
        public ViewGroup getPlayerLayout() {
            return mPlayerLayout;
        }

        @Override
        public ViewGroup getStillLayout() {
            return mStillLayout;
        }
    }
}
