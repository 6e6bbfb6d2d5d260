/*
 * Binds an AdEntity as a half-screen-wide tile in a vertical feed: the image gets an 8:12 box with
 * padding, and the title is cut short when long. Clicks are detected by a touch listener attached
 * once when the holder is created; it stores the start and end raw coordinates as tags on the view
 * and counts a down-up pair as a click only if the finger stayed within the slop. A click reports
 * the ad through AdReport, then opens it through AdJumpUtil. The listener reads holder.entity at
 * click time, so a bind must set the entity before the tile can be tapped.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.AdReport;
import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.AdJumpUtil;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;

public class VerticalFeedAdViewHolder extends ItemViewHolder<AdEntity, VerticalFeedAdViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_vertical_feed_ad, parent, false);
        InnerViewHolder holder = new InnerViewHolder(view);
        // Attached once per holder; since it reads the holder's current entity, rebinding needs no
        // new listener.
        holder.mContentLayout.setOnTouchListener(new VideoOnClickListener(holder));

        return holder;
    }

    @Override
    public void onBindViewHolder(final InnerViewHolder holder, final int position, final AdEntity data) {
        if (data == null) {
            return;
        }
        holder.entity = data;
        ViewGroup.LayoutParams layoutParams=holder.mContentLayout.getLayoutParams();
        // The tile is half the screen width, e.g. 540 px on a 1080 px screen.
        layoutParams.width = FSScreen.getScreenWidth(holder.mContentLayout.getContext()) / 2;
        if (!TextUtils.isEmpty(data.getImg())) {
            // Height is width * 12 / 8, so 540 px wide gives 810 px.
            layoutParams.height = layoutParams.width * 12 / 8;
            int padding = FSScreen.dip2px(holder.mContentLayout.getContext(), 1.5f);
            holder.mContentLayout.setPadding(padding, padding, padding, padding);
        } else {
            // With no image URL the tile collapses to zero height and loses its padding.
            layoutParams.height = 0;
            holder.mContentLayout.setPadding(0, 0, 0, 0);
        }
        holder.mContentLayout.setLayoutParams(layoutParams);
        ImageLoader.load(holder.mItemIv, data.getImg());
        if (data.getTitle() != null) {
            // Titles under 7 characters are shown as they are; longer ones keep their first 6
            // characters, gain "@" in front and "..." after, e.g. "Summer sale" becomes
            // "@Summer...".
            if (data.getTitle().length() < 7) {
                holder.mTitleTv.setText(data.getTitle());
            } else {
                holder.mTitleTv.setText("@"+data.getTitle().substring(0, 6) + "...");
            }
        } else {
            holder.mTitleTv.setText("");
        }

    }

    public class InnerViewHolder extends RecyclerView.ViewHolder {

        public ImageView mItemIv;
        public TextView mTitleTv;
        public AdEntity entity;
        public RelativeLayout mContentLayout;

        public InnerViewHolder(View itemView) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.layout_content);
            mItemIv = (ImageView) itemView.findViewById(R.id.image_item);
            mTitleTv=(TextView)itemView.findViewById(R.id.tv_title);
        }
    }

    class VideoOnClickListener implements View.OnTouchListener {
        InnerViewHolder holder;
        /**
         * Set once the finger leaves the slop and kept until the next down, so leaving and coming
         * back is still a drag.
         */
        private boolean movedBeyondSlop;

        VideoOnClickListener(InnerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Down and up are recorded; a down-up pair counts as a click only if the finger stayed
            // within the touch slop, so a drag is not a click.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stored as tags on the view, which is the one passed to beyondSlop and to the
                    // click report.
                    view.setTag(R.id.ad_start_x, (int) motionEvent.getRawX());
                    view.setTag(R.id.ad_start_y, (int) motionEvent.getRawY());
                    movedBeyondSlop = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!movedBeyondSlop) movedBeyondSlop = FeedAdViewHolder.beyondSlop(view, motionEvent);
                    break;
                case MotionEvent.ACTION_UP:
                    view.setTag(R.id.ad_end_x, (int) motionEvent.getRawX());
                    view.setTag(R.id.ad_end_y, (int) motionEvent.getRawY());
                    // Checks the up point as well, catching a gesture whose move events never left
                    // the slop but whose final point did.
                    if (!movedBeyondSlop && !FeedAdViewHolder.beyondSlop(view, motionEvent)) {
                        jumpAd(view);
                    }
                    break;
                default:
                    break;
            }
            // Consumes every event so the view keeps getting the move and up events of the
            // gesture.
            return true;
        }

        private void jumpAd(View view) {
            AdEntity ads = holder.entity;
            // The click is reported before the jump, with the view that holds the stored
            // coordinates.
            AdReport.getInstance().reportClick(ads, view);
            AdJumpUtil.jump(holder.itemView.getContext(), null, ads);
        }
    }
}
