/*
 * Builds and fills a list cell for a media item with cover, title, duration, view count, creator
 * and tags. Creation finds the views, sizes the cover to the parent width minus a side margin on
 * each side at 16:9, and attaches click handlers. Binding sets a top margin that is larger for the
 * first position and copies the entity onto the views. Cover and title clicks open VideoActivity
 * with the page as refer_source, the creator header opens CpDetailActivity, and the dislike icon,
 * hidden at creation, passes the holder to unIntersetListener when one is set.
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
import com.draralio.tech.app.widget.TagHorizonLayout;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

import java.util.HashMap;
import java.util.Map;

public class TagItemViewHolder extends ItemViewHolder<MediaEntity, TagItemViewHolder.InnerViewHolder> {

    /**
     * Null unless assigned; the dislike click checks for null before calling it.
     */
    private UnInterestListener unIntersetListener;

    public interface UnInterestListener {
        void unInterest(InnerViewHolder holder);
    }


    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_media, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        // The inner holder's constructor finds no views, so its fields are filled here and binding
        // relies on holders made by this method.
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.still = (ImageView) view.findViewById(R.id.still);
        holder.mContent = (ViewGroup) view.findViewById(R.id.layout_content);
        holder.cpName = (TextView) view.findViewById(R.id.cp_name);
        holder.duration = (TextView) view.findViewById(R.id.duration);
        holder.vv = (TextView) view.findViewById(R.id.vv);
        holder.cpHeader = (ImageView) view.findViewById(R.id.cp_header);
        holder.mUnInterest = (ImageView) view.findViewById(R.id.ic_dislike);
        holder.mUnInterest.setVisibility(View.GONE);
        holder.mTagLayout = view.findViewById(R.id.layout_tags);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.still.getLayoutParams();
        int width = (int) view.getContext().getResources().getDimension(R.dimen.media_item_left);
        // Cover width is the parent width minus media_item_left on both sides, e.g. 1080 minus 2 x
        // 30 gives 1020, and height is 1020*9/16 = 573 with integer division.
        layoutParams.width = (parent.getWidth() - (width * 2));
        holder.still.measure(0, 0);//计算子View的宽高
        layoutParams.height = (layoutParams.width * 9 / 16);
        holder.still.setLayoutParams(layoutParams);
        // Each view gets its own handler instance, but all of them point at the same holder and
        // dispatch on view id.
        holder.still.setOnClickListener(new VideoOnClickListener(holder));
        holder.title.setOnClickListener(new VideoOnClickListener(holder));
        view.findViewById(R.id.layout_cp_header).setOnClickListener(new VideoOnClickListener(holder));
        holder.mUnInterest.setOnClickListener(new VideoOnClickListener(holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, MediaEntity mediaEntity) {

        if (mediaEntity == null) return;
        // 重新设置上下间距
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The margin is set on every bind because a recycled cell can move between position 0 and
        // later positions.
        params.setMargins(0, holder.itemView.getResources().getDimensionPixelSize(position == 0 ? R.dimen.media_item_first_margin_top : R.dimen.media_item_margin_top), 0, 0);
        holder.itemView.setLayoutParams(params);
        holder.title.setText(mediaEntity.getName());
        ImageLoader.load(holder.still, mediaEntity.getStill());
        holder.mediaEntity = mediaEntity;
        holder.duration.setText(mediaEntity.getDuration());
        // The creator name is shown and the avatar loaded only when cp_info has a non-empty id and
        // name; otherwise only the name is hidden.
        if (mediaEntity.getCp_info() != null && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_id()) && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_name())) {
            holder.cpName.setVisibility(View.VISIBLE);
            holder.cpName.setText(mediaEntity.getCp_info().getCp_name());
            ImageLoader.loadCpRound(holder.cpHeader, mediaEntity.getCp_info().getCp_head());
        } else {
            holder.cpName.setVisibility(View.GONE);
        }
        // The media_watch string is formatted with the formatted view count.
        holder.vv.setText(String.format(holder.itemView.getContext().getString(R.string.media_watch), FSString.vv(holder.mediaEntity.getVv())));

        // layout_tags may be missing from item_media, in which case findViewById gave null and
        // tags are skipped.
        if (holder.mTagLayout != null) {
            if (mediaEntity.getTags() != null) {
                holder.mTagLayout.setVisibility(View.VISIBLE);
                holder.mTagLayout.setTags(mediaEntity.getTags());
            } else {
                holder.mTagLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Holds the views and the bound entity that onCreateViewHolder fills in; the outer class can
     * write its private fields because the class is nested.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder {
        public ImageView still;
        public ViewGroup mContent;
        public ImageView mUnInterest;
        private TextView cpName;
        private ImageView cpHeader;
        public TextView title;
        private TextView duration;
        private TextView vv;
        private TagHorizonLayout mTagLayout;
        public MediaEntity mediaEntity;


        public InnerViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Gives id:log_id, e.g. "42:abc", just the id when log_id is empty, and null when nothing
         * is bound or the id is empty.
         */
        @Override
        public String getId() {
            return mediaEntity != null && !TextUtils.isEmpty(mediaEntity.getId()) ?
                    (TextUtils.isEmpty(mediaEntity.getLog_id()) ? mediaEntity.getId() : mediaEntity.getId() + ":" + mediaEntity.getLog_id())
                    : null;
        }

        @Override
        public String getPage() {
            return mPage;
        }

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
            if (holder.mediaEntity == null) return;
            switch (view.getId()) {
                // The holder itself is passed so the listener can find the cell to remove.
                case R.id.ic_dislike:
                    if (unIntersetListener != null) {
                        unIntersetListener.unInterest(holder);
                    }
                    break;
                case R.id.still:
                case R.id.title:
                    // The current page is sent as refer_source so the player screen knows where
                    // the tap came from.
                    Map<String,Object> params = new HashMap<>();
                    params.put("refer_source",mPage);
                    VideoActivity.start(holder.itemView.getContext(), holder.mediaEntity,params);
                    break;
                case R.id.layout_cp_header:
                    // Opens the creator page only when cp_info exists and its id is not null; an
                    // empty id still passes.
                    CpListEntity.Cp cpInfo = holder.mediaEntity.getCp_info();
                    if (cpInfo != null && cpInfo.getCp_id() != null) {
                        CpDetailActivity.start(holder.itemView.getContext(), cpInfo);
                    }
                    break;
            }
        }
    }
}
