/*
 * Inflates and binds one media card in a RecyclerView list. onCreateViewHolder looks up the child
 * views, sizes the still image to the parent width minus two left insets at a 16:9 ratio, and
 * gives each clickable view its own VideoOnClickListener. onBindViewHolder stores the entity on
 * the holder and fills in the title, duration, creator, view count and tags. It also registers a
 * show-report event and grays the card when the item is marked as feedback. Clicks read the entity
 * stored by the last bind. Dislike clicks go to the optional UnInterestListener installed through
 * setUnInterestListener.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.app.widget.TagHorizonLayout;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.report.EventConfig;
import com.draralio.tech.provider.net.report.EventReport;
import com.draralio.tech.provider.net.report.Report;

import java.util.HashMap;
import java.util.Map;

public class ReviewMediaViewHolder extends ItemViewHolder<MediaEntity, ReviewMediaViewHolder.InnerViewHolder>{
    /**
     * Callback for the dislike icon; it receives the tapped holder so the caller can find its
     * entity and position.
     */
    public interface UnInterestListener {
        void unInterest(InnerViewHolder innerViewHolder);
    }

    /**
     * Null until setUnInterestListener is called, and then dislike taps are ignored.
     */
    private UnInterestListener unInterestListener;


    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_media, parent, false);

        InnerViewHolder holder = new InnerViewHolder(contentView);
        holder.title = (TextView) contentView.findViewById(R.id.title);
        holder.still = (ImageView) contentView.findViewById(R.id.still);
        holder.mContent = (ViewGroup) contentView.findViewById(R.id.layout_content);
        holder.cpName = (TextView) contentView.findViewById(R.id.cp_name);
        holder.duration = (TextView) contentView.findViewById(R.id.duration);
        holder.vv = (TextView) contentView.findViewById(R.id.vv);
        holder.cpHeader = (ImageView) contentView.findViewById(R.id.cp_header);
        holder.mUnInterest = (ImageView) contentView.findViewById(R.id.ic_dislike);
        holder.mTagLayout = contentView.findViewById(R.id.layout_tags);
        // The cast relies on the still image sitting inside a RelativeLayout in item_media.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.still.getLayoutParams();
        //根据父布局的宽度按16:9计算图片高度
        int leftInset = (int) contentView.getContext().getResources().getDimension(R.dimen.media_item_left);
        params.width = parent.getWidth() - (leftInset * 2);

        holder.still.measure(0,0);
        params.height = params.width * 9 / 16;
        // The size is fixed once per holder, so every entity later bound into it reuses this width
        // and height.
        holder.still.setLayoutParams(params);

        /*设置点击事件*/
        holder.still.setOnClickListener(new VideoOnClickListener(holder));
        // Each view gets a separate listener instance, but all of them share the holder, and
        // onClick picks the action from the clicked view's id.
        holder.title.setOnClickListener(new VideoOnClickListener(holder));
        contentView.findViewById(R.id.layout_cp_header).setOnClickListener(new VideoOnClickListener(holder));
        holder.mUnInterest.setOnClickListener(new VideoOnClickListener(holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder viewHolder, int position, MediaEntity entity) {
        if (entity == null)    return;

        {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
            // Only the first item (position 0) uses the larger first-item top margin. setMargins
            // also resets the left, right and bottom margins to 0.
            int top = viewHolder.itemView.getResources().getDimensionPixelSize(
                    position == 0 ? R.dimen.media_item_first_margin_top : R.dimen.media_item_margin_top);
            params.setMargins(0, top, 0, 0);
            viewHolder.itemView.setLayoutParams(params);
            RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) viewHolder.still.getLayoutParams();
            viewHolder.title.setText(entity.getName());
            // The image URL is requested at the pixel size fixed in onCreateViewHolder, so the
            // server-side size matches the 16:9 box.
            String fixImageUrl = ImageLoader.getFixImageUrl(entity.getStill(), imageParam.width, imageParam.height);
            ImageLoader.loadRoundArchTop(viewHolder.still, fixImageUrl);
            // This must be set on every bind, because the click listener, getId and the view-count
            // line below all read mediaEntity rather than the entity parameter.
            viewHolder.mediaEntity = entity;
            viewHolder.duration.setText(entity.getDuration());
            // The creator name is hidden when cp info is missing or its id or name is empty. Only
            // the name view's visibility changes here.
            if (entity.getCp_info() == null || TextUtils.isEmpty(entity.getCp_info().getCp_id())
                    || TextUtils.isEmpty(entity.getCp_info().getCp_name())){
                viewHolder.cpName.setVisibility(View.GONE);
            }else {
                viewHolder.cpName.setVisibility(View.VISIBLE);
                viewHolder.cpName.setText(entity.getCp_info().getCp_name());
                ImageLoader.loadCpRound(viewHolder.cpHeader, entity.getCp_info().getCp_head());
            }
            //设置视屏的浏览量
            viewHolder.vv.setText(String.format(viewHolder.itemView.getContext().getString(R.string.media_watch), FSString.vv(viewHolder.mediaEntity.getVv())));
            //设置视屏标签
            if (viewHolder.mTagLayout != null){
                // Tags are shown whenever the list is non-null, including an empty list.
                if (entity.getTags() != null){
                    viewHolder.mTagLayout.setVisibility(View.VISIBLE);
                    viewHolder.mTagLayout.setTags(entity.getTags());
                }else {
                    viewHolder.mTagLayout.setVisibility(View.GONE);
                }
            }
            /*设置展现事件*/
            Report.instance().register(viewHolder.itemView, Report.EventType.SHOW);
            // The show event carries the video id (id or id:log_id from getId) and the page. It is
            // stored as a view tag so that it can be read when the view is reported as shown.
            Map<String, String> report = new HashMap<>();
            report.put("videoid",viewHolder.getId());
            report.put("referpage",viewHolder.getPage());
            viewHolder.itemView.setTag(R.id.event_tag_show, EventReport.createEvent(EventConfig.Url.VIDEO_SHOW, report));
            // Both branches set the gray state and the title color explicitly, because a recycled
            // holder would otherwise keep the look of the last entity bound to it.
            if (entity.isFeedback()){
                WindowUtil.grayImage(viewHolder.still, true);
                WindowUtil.grayImage(viewHolder.cpHeader, true);
                viewHolder.title.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_9));
            }else{
                WindowUtil.grayImage(viewHolder.still, false);
                WindowUtil.grayImage(viewHolder.cpHeader, false);
                viewHolder.title.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.color_04));
            }
        }
    }

    /**
     * Inner class, so it can reach mPage and unInterestListener on the enclosing
     * ReviewMediaViewHolder.
     */
    class VideoOnClickListener implements View.OnClickListener {
        InnerViewHolder holder;

        public VideoOnClickListener(InnerViewHolder holder) {

            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Guards taps on a holder that has not been bound yet.
            if (holder.mediaEntity == null)
                return;

            switch (v.getId()) {
                case R.id.still:
                case R.id.title:
                /*跳转到视频详情页*/
                    Map<String, Object> map = new HashMap<>();
                    // The refer_source passed to the video page is the enclosing holder's mPage
                    // value at click time.
                    map.put("refer_source", ReviewMediaViewHolder.this.mPage);
                    VideoActivity.start(holder.itemView.getContext(), holder.mediaEntity, map);
                    break;
                case R.id.layout_cp_header:
                    CpListEntity.Cp cp = holder.mediaEntity.getCp_info();
                    // Only a null id is rejected here, so an empty id still opens the creator
                    // page.
                    if (cp != null && cp.getCp_id() != null) {
                        CpDetailActivity.start(holder.itemView.getContext(), cp);
                    }
                    break;
                case R.id.ic_dislike:
                    if (unInterestListener != null) {
                        unInterestListener.unInterest(holder);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void setUnInterestListener(UnInterestListener listener) {
        this.unInterestListener = listener;
    }

    /**
     * Also supplies the id and page that ViewPropertyHolder asks for; this is the same data used
     * in the show report.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder{
        public ViewGroup mContent;
        public ImageView still;
        public TextView title;
        private TextView cpName;
        private TextView duration;
        private TextView vv;
        private ImageView cpHeader;
        public ImageView mUnInterest;
        public MediaEntity mediaEntity;
        private TagHorizonLayout mTagLayout;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }

        /*ViewPropertyHolder unit*/
        @Override
        public String getId() {
            // Example: id "123" with log_id "abc" gives "123:abc"; an empty log_id gives "123"; a
            // missing entity or empty id gives null.
            if (mediaEntity == null || TextUtils.isEmpty(mediaEntity.getId()))
                return null;

            if (TextUtils.isEmpty(mediaEntity.getLog_id()))
                return mediaEntity.getId();
            else
                return mediaEntity.getId() + ":" + mediaEntity.getLog_id();
        }

        @Override
        public String getPage() {
            // Returns the enclosing object's page, so every holder it creates reports the same
            // page.
            return ReviewMediaViewHolder.this.mPage;
        }
    }

}
