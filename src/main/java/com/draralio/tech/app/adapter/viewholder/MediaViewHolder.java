/*
 * Builds the feed card for a video: a cover sized to the screen width, a title, duration, view
 * count, comment count and provider header. A single click handler per holder routes taps by view
 * id to provider detail, inline playback, jump listeners or EventBus share and more events.
 * Playback itself is handed to a PlayListener along with the card's player and cover containers.
 * Binding resets those containers to show the cover, and it registers a SHOW report event on the
 * item view that carries the item's id, page and position.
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
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.blackvideoplayer.FeedBlackStyleActivity;
import com.draralio.tech.app.eventbus.ListShareEvent;
import com.draralio.tech.app.login.InitInfo;
import com.draralio.tech.app.widget.FlowLayout;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.common.util.WindowUtil;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.Refer;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.EventConfig;
import com.draralio.tech.provider.net.report.EventReport;
import com.draralio.tech.provider.net.report.Report;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MediaViewHolder extends ItemViewHolder<MediaEntity, MediaViewHolder.InnerViewHolder> {

    private OnBlackJumpListener mBlackJumpListener; //跳转到评论页或详情
    /**
     * Receives play requests from taps on the cover; when it is null, taps on the cover do
     * nothing.
     */
    private PlayListener mPlayerListener;

    public void setPlayListener(PlayListener listener) {
        mPlayerListener = listener;
    }

    public void setOnBlackJumpListener(OnBlackJumpListener listener) {
        mBlackJumpListener = listener;
    }

    @Override
    public MediaViewHolder.InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup container, int viewType) {
        View view = inflater.inflate(R.layout.item_media2, container, false);
        final MediaViewHolder.InnerViewHolder holder = new MediaViewHolder.InnerViewHolder(view);

        // Cover and player both use the full screen width with a 16:9 height; for example, 1080 px
        // wide gives 1080 * 9 / 16 = 607 px high, with the fraction dropped.
        int width = FSScreen.getScreenWidth(App.get());
        int height = width * 9 / 16;
        /**
         * 设置cover固定宽高 使用screen宽度
         */
        LinearLayout.LayoutParams stilldata = (LinearLayout.LayoutParams) holder.mStillLayout.getLayoutParams();
        stilldata.width = width;
        stilldata.height = height;
        holder.mStillLayout.setLayoutParams(stilldata);
        /**
         * 设置videoplayer 固定宽高
         */
        LinearLayout.LayoutParams playerLayoutPuppet = (LinearLayout.LayoutParams) holder.mPlayerLayout.getLayoutParams();
        playerLayoutPuppet.width = width;
        playerLayoutPuppet.height = height;
        holder.mPlayerLayout.setLayoutParams(playerLayoutPuppet);


        // One listener serves every clickable part of the holder, and it reads holder.mediaEntity
        // at click time, so it always acts on the item most recently bound.
        final VideoOnClickListener videoOnClickListener = new VideoOnClickListener(holder);
        holder.mStillLayout.setOnClickListener(videoOnClickListener);
        holder.mCommitLayout.setOnClickListener(videoOnClickListener);
        holder.mCpHeaderIv.setOnClickListener(videoOnClickListener);
        holder.mCpNameTv.setOnClickListener(videoOnClickListener);
        holder.mInfoLayout.setOnClickListener(videoOnClickListener);
        holder.mMoreLayout.setOnClickListener(videoOnClickListener);
        holder.mShareLayout.setOnClickListener(videoOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder.InnerViewHolder holder, int position, MediaEntity mediaEntity) {
        if (mediaEntity == null) {
            return;
        }
        holder.mMediaTitleTv.setText(mediaEntity.getName());//资源名字部分

        try {
            holder.mVideoCell.setContentDescription(mediaEntity.getLog_id() + ":" + mediaEntity.getId());
        }catch (Exception e){
            Log.d("autoTest",e.toString());
        }

        // Asks for a cover URL fitted to the same width and 16:9 height that onCreateViewHolder
        // gave the cover container.
        String fixStillUrl = ImageLoader.getFixImageUrl(mediaEntity.getStill(), FSScreen.getScreenWidth(App.get())
                , FSScreen.getScreenWidth(App.get()) * 9 / 16);

        ImageLoader.loadWithDefault(holder.mMediaCoverIv, fixStillUrl, R.drawable.bg_video_place_holder);

        // Must be assigned before the reporting block below, because holder.getId() builds the
        // reported video id from this field.
        holder.mediaEntity = mediaEntity;
        holder.mMediaTimeTv.setText(mediaEntity.getDuration());    // 资源时长部分

        InitInfo.getInstance().getInitInfo();

        // Restores the default play icon and clears the header background, so no state from an
        // earlier bind remains.
        holder.mPlayIv.setImageResource(R.drawable.ic_media_item_jump_play);
        holder.mCpHeaderLayout.setBackground(null);

        if (!TextUtils.isEmpty(FSString.vv(mediaEntity.getVv()))
                && !TextUtils.equals("0", FSString.vv(mediaEntity.getVv()))) {
            holder.mPlayCountDivideView.setVisibility(View.VISIBLE);
            holder.mPlayCountTv.setVisibility(View.VISIBLE);
        } else {
            holder.mPlayCountDivideView.setVisibility(View.GONE);
            holder.mPlayCountTv.setVisibility(View.GONE);
        }
        // Provider name and avatar appear only when the provider info has both an id and a name;
        // otherwise both views are hidden.
        if (mediaEntity.getCp_info() != null
                && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_id())
                && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_name())) {
            // 机构名称部分
            holder.mCpNameTv.setVisibility(View.VISIBLE);
            holder.mCpHeaderIv.setVisibility(View.VISIBLE);
            holder.mCpNameTv.setText(mediaEntity.getCp_info().getCp_name());
            ImageLoader.loadCpRound(holder.mCpHeaderIv, mediaEntity.getCp_info().getCp_head());
        } else {
            holder.mCpNameTv.setVisibility(View.GONE);
            holder.mCpHeaderIv.setVisibility(View.GONE);
        }
        // INVISIBLE, unlike GONE, keeps the count's space in the comment area when there are no
        // comments.
        if (mediaEntity.getComment_num() <= 0) {
            //不显示数字
            holder.mCommitCountTv.setVisibility(View.INVISIBLE);
        } else {
            //显示数字
            holder.mCommitCountTv.setVisibility(View.VISIBLE);
            holder.mCommitCountTv.setText(String.valueOf(mediaEntity.getComment_num()));
        }

        // The text is set even when the count views were hidden above, so showing them later needs
        // no extra step.
        holder.mPlayCountTv.setText(FSString.vvLetter(holder.mediaEntity.getVv()));

        // Clears any player views left in a recycled holder and shows the cover again, so playback
        // never shows on the wrong item.
        holder.mPlayerLayout.removeAllViews();
        holder.mPlayerLayout.setVisibility(View.GONE);
        holder.mStillLayout.setVisibility(View.VISIBLE);

        // Registers the row for SHOW tracking, and the event built below is kept on the view under
        // event_tag_show.
        Report.instance().register(holder.itemView, new Report.EventType[]{Report.EventType.SHOW});
        Map<String, String> param = new HashMap<>();
        param.put("videoid", holder.getId());
        param.put("referpage", holder.getPage());
        // The adapter position is sent as a decimal string; for example, position 0 is reported as
        // "0".
        param.put("pos", String.valueOf(position + ""));
        holder.itemView.setTag(R.id.event_tag_show, EventReport.createEvent(EventConfig.Url.VIDEO_SHOW, param));
    }


    class VideoOnClickListener implements View.OnClickListener {
        InnerViewHolder holder;

        VideoOnClickListener(InnerViewHolder h) {
            this.holder = h;
        }

        @Override
        public void onClick(View v) {
            // Ignores taps that arrive before any entity has been bound.
            if (holder.mediaEntity == null ) {
                return;
            }
            switch (v.getId()) {
                case R.id.iv_cp_head:
                case R.id.tv_cp_name:
                    // 跳转CP号界面
                    CpListEntity.Cp cp = holder.mediaEntity.getCp_info();
                    if (cp == null || cp.getCp_id() == null) return;
                    ReportUtil.instance().reportAction(ReportUtil.HomePageAction.VIDEO_CP_CLICK.getName()
                            , holder.getPage(), cp.getCp_id(), "", "");
                    CpDetailActivity.start(holder.itemView.getContext(), cp);
                    break;
                // layout_content is the id of mStillLayout, so a tap on the cover starts playback
                // in mPlayerLayout through the listener.
                case R.id.layout_content:    //点击播放
                    InitInfo.getInstance().getInitInfo();
                    if (mPlayerListener != null) {
                        mPlayerListener.play(holder.mediaEntity, holder.mPlayerLayout, holder.mStillLayout);
                    }
                    break;
                // Comment and info taps both go to the same onBlackJumpMix callback with the bound
                // entity.
                case R.id.layout_comment:
                    if (mBlackJumpListener != null) {
                        mBlackJumpListener.onBlackJumpMix(holder.mediaEntity);
                    }
                    break;
                case R.id.layout_info:
                    if (mBlackJumpListener != null) {
                        mBlackJumpListener.onBlackJumpMix(holder.mediaEntity);
                    }
                    break;
                // Share and more both post a ListShareEvent on the default EventBus and differ
                // only in the value of its what field.
                case R.id.layout_share:
                    ListShareEvent lse = new ListShareEvent();
                    lse.setMediaEntity(holder.mediaEntity);
                    lse.what = ListShareEvent.TYPE_CATEGORY_SHARE;
                    EventBus.getDefault().post(lse);
                    break;
                case R.id.layout_more:
                    ListShareEvent lse2 = new ListShareEvent();
                    lse2.setMediaEntity(holder.mediaEntity);
                    lse2.what = ListShareEvent.TYPE_CATEGORY_MORE;
                    EventBus.getDefault().post(lse2);
                    break;

            }
        }
    }

    /**
     * Rebuilds the tag row from scratch, so calling it again does not duplicate labels; it expects
     * h.mediaEntity to be non-null.
     */
    private void addLabelViews(final MediaViewHolder.InnerViewHolder h) {
        h.mLabelLayout.removeAllViews();

        if (h.mediaEntity.getLabel() != null && h.mediaEntity.getLabel().size() > 0) {
            for (final MediaEntity.Tag tag : h.mediaEntity.getLabel()) {
                // Each tag becomes its own inflated TextView, 26 dp high and set 8 dp from the
                // previous label.
                TextView labelTv=(TextView)LayoutInflater.from(h.itemView.getContext()).inflate(R.layout.layout_media_label,null);
                labelTv.setText(tag.getName());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                         WindowUtil.dpToPx(h.itemView.getContext(), 26));
                param.leftMargin = WindowUtil.dpToPx(h.itemView.getContext(), 8);
                h.mLabelLayout.addView(labelTv, param);
                labelTv.setOnClickListener((v) -> {
                    /**
                     * 标签点击报数
                     */
                    Map<String, String> values = new HashMap<>();
                    values.put("event", ReportUtil.CommonEvent.TAGCLICK.eventName);
                    values.put("referpage", h.getPage());
                    // The report uses the tag id when it is present and falls back to the tag
                    // name; the screen below is opened with the same choice of key.
                    String param1 = !TextUtils.isEmpty(tag.getId()) ? tag.getId() : tag.getName();

                    values.put("param1", param1);

                    ReportUtil.instance().report(
                            EventReport.createEvent(EventConfig.Url.COMMON, values)
                    );
                    FeedBlackStyleActivity.start(h.itemView.getContext(),
                            TextUtils.isEmpty(tag.getId()) ? tag.getName() : tag.getId(),
                            tag.getName(), tag.getType(), Refer.BLACKLABEL.getName());
                });
            }
        }

    }


    public interface PlayListener {
        void play(MediaEntity mediaEntity, ViewGroup playerLayout, ViewGroup stillLayout);
    }

    public interface OnBlackJumpListener {
        void onBlackJumpMix(MediaEntity mediaEntity);
    }


    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder, PlayerInnerViewHolder {
        public ImageView mMediaCoverIv;// 资源封面部分
        public TextView mMediaTitleTv;// 资源名字部分
        public TextView mCpNameTv;  // 机构名称部分
        public TextView mMediaTimeTv;// 资源时长部分
        public TextView mPlayCountTv;
        public ImageView mCpHeaderIv;// 机构头像
        public ImageView mMoreIv;//更多
        public RelativeLayout mCpHeaderLayout;
        public RelativeLayout mStillLayout;
        public FrameLayout mPlayerLayout;
        public RelativeLayout mCommitLayout;
        public TextView mCommitCountTv;
        public ImageView mPlayIv;
        public MediaEntity mediaEntity;
        public View mInfoLayout;
        public ImageView mShareIv;
        public FlowLayout mLabelLayout;
        public RelativeLayout mShareLayout, mMoreLayout;
        public LinearLayout mVideoCell;
        public View mPlayCountDivideView;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mPlayerLayout = (FrameLayout) itemView.findViewById(R.id.layout_player);
            mStillLayout = (RelativeLayout) itemView.findViewById(R.id.layout_content);
            mCpNameTv = (TextView) itemView.findViewById(R.id.tv_cp_name);
            mMediaTitleTv = (TextView) itemView.findViewById(R.id.tv_media_title);
            mMediaCoverIv = (ImageView) itemView.findViewById(R.id.iv_media_cover);
            mMediaTimeTv = (TextView) itemView.findViewById(R.id.tv_media_video_time);
            mPlayCountTv = (TextView) itemView.findViewById(R.id.tv_media_play_count);
            mPlayIv = (ImageView) itemView.findViewById(R.id.iv_media_play);
            mCpHeaderIv = (ImageView) itemView.findViewById(R.id.iv_cp_head);
            mMoreIv = (ImageView) itemView.findViewById(R.id.iv_more);
            mCommitLayout = (RelativeLayout) itemView.findViewById(R.id.layout_comment);
            mCommitCountTv = (TextView) itemView.findViewById(R.id.tv_commit_count);
            mInfoLayout = itemView.findViewById(R.id.layout_info);
            mShareIv = (ImageView) itemView.findViewById(R.id.iv_share);
            mLabelLayout = (FlowLayout) itemView.findViewById(R.id.layout_label);
            mShareLayout =  itemView.findViewById(R.id.layout_share);
            mMoreLayout =  itemView.findViewById(R.id.layout_more);
            mCpHeaderLayout = (RelativeLayout) itemView.findViewById(R.id.layout_cp_header);
            mVideoCell = (LinearLayout) itemView.findViewById(R.id.videoCell);
            mPlayCountDivideView = itemView.findViewById(R.id.v_play_count_divide);
        }

        @Override
        public String getId() {
            // Unlike getId in MediaRecordListViewHolder, this key is "id:logId:inserted"; for
            // example, id "42", log id "7" and inserted value "1" give "42:7:1", and it is null
            // only when no entity is bound.
            return mediaEntity == null ? null :
                    mediaEntity.getId() + ":" + mediaEntity.getLog_id() + ":" + mediaEntity.getInserted();
        }

        @Override
        public String getPage() {
            return mPage;
        }

        /**
         * These getters expose the bound entity and both containers through PlayerInnerViewHolder,
         * so playback code can switch between cover and player.
         */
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
