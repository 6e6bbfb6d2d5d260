/*
 * Shows feed ad rows and turns a press on a row into an ad click. Creation sizes the media area to
 * 16:9 of the parent's width and attaches one touch listener to the root. Each bind stores the ad
 * in the inner holder, empties the fixed area and shows the image block only for an ad with an
 * image. The touch listener keeps the down point in view tags, uses beyondSlop to latch whether
 * the finger strayed, and on release hands the stored ad to the click report and the jump utility.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.sdk.ui.ad.AdReport;
import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.AdJumpUtil;
import com.draralio.tech.common.image.ImageLoader;

public class FeedAdViewHolder extends ItemViewHolder<AdEntity, FeedAdViewHolder.InnerViewHolder> {


    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_feed_ad, viewGroup, false);
        InnerViewHolder viewHolder = new InnerViewHolder(view);
        viewHolder.rootView = view.findViewById(R.id.layout_root);
        viewHolder.layoutInfo = view.findViewById(R.id.layout_info);
        viewHolder.layoutTotal = view.findViewById(R.id.layout_total);
        viewHolder.still = view.findViewById(R.id.still);
        viewHolder.layoutContent = view.findViewById(R.id.layout_content);
        viewHolder.title = view.findViewById(R.id.tv_ad_title);
        viewHolder.layoutPlayer = view.findViewById(R.id.layout_player);
        viewHolder.desc = view.findViewById(R.id.desc);
        viewHolder.playView = view.findViewById(R.id.iv_media_play);
        viewHolder.layoutFixed = view.findViewById(R.id.layout_fixed);

        // The width is the parent's width at creation time; for 1080 the height is 1080 * 9 / 16 =
        // 607 after integer division. The cast requires a LinearLayout parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layoutTotal.getLayoutParams();
        params.width = viewGroup.getWidth();
        params.height = params.width * 9 / 16;
        viewHolder.layoutTotal.setLayoutParams(params);
        // One listener per holder; it reads holder.entity at release, so it follows rebinding.
        viewHolder.rootView.setOnTouchListener(new VideoOnClickListener(viewHolder));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder viewHolder, int i, AdEntity entity) {
        if (entity == null) return;
        viewHolder.entity = entity;
        // Everything is reset first so a recycled row drops the previous ad's views; an ad without
        // an image leaves both blocks hidden.
        viewHolder.layoutFixed.removeAllViews();
        viewHolder.layoutTotal.setVisibility(View.GONE);
        viewHolder.layoutInfo.setVisibility(View.GONE);
        if (entity.getImg() != null) {
            viewHolder.layoutTotal.setVisibility(View.VISIBLE);
            viewHolder.layoutInfo.setVisibility(View.VISIBLE);
            viewHolder.title.setText(TextUtils.isEmpty(entity.getTitle()) ? "" : entity.getTitle());
            viewHolder.desc.setText(!TextUtils.isEmpty(entity.getSubTitle()) ? entity.getSubTitle() : "");
            ImageLoader.load(viewHolder.still, entity.getImg());
            // The player area is emptied and hidden, so image ads show only the still.
            viewHolder.layoutPlayer.removeAllViews();
            viewHolder.layoutPlayer.setVisibility(View.GONE);
        }
    }

    /** True when the touch has moved past the touch slop from the down point kept in the view's tags. */
    static boolean beyondSlop(View v, MotionEvent event) {
        Object startX = v.getTag(R.id.ad_start_x);
        Object startY = v.getTag(R.id.ad_start_y);
        // Missing or non-integer down tags count as moved, so a release with no recorded press
        // never jumps.
        if (!(startX instanceof Integer) || !(startY instanceof Integer)) return true;
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        float dx = event.getRawX() - (Integer) startX;
        float dy = event.getRawY() - (Integer) startY;
        // Comparing squares avoids a square root: with slop 8, a move of 5 and 6 gives 25 + 36 =
        // 61, under 64, so it still counts as a tap.
        return dx * dx + dy * dy > slop * slop;
    }

    class VideoOnClickListener implements View.OnTouchListener {

        InnerViewHolder holder;
        /**
         * Latched on the first move past the slop and reset only on the next ACTION_DOWN, so
         * sliding back to the start point still cancels the click.
         */
        private boolean movedBeyondSlop;

        VideoOnClickListener(InnerViewHolder holder) {
            this.holder = holder;
        }

        private void jumpAd(View clickView) {
            // Uses the ad of the latest bind, set in onBindViewHolder.
            AdEntity adEntity = holder.entity;
            AdReport.getInstance().reportClick(adEntity, clickView);
            AdJumpUtil.jump(holder.itemView.getContext(), null, adEntity);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touch coordinates are kept as tags for the click report
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setTag(R.id.ad_start_x, (int) event.getRawX());
                    v.setTag(R.id.ad_start_y, (int) event.getRawY());
                    movedBeyondSlop = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once the flag is set, later moves are not checked again.
                    if (!movedBeyondSlop) movedBeyondSlop = beyondSlop(v, event);
                    break;
                case MotionEvent.ACTION_UP:
                    // End tags are set before jumpAd, so the view passed to the click report
                    // already holds both the start and end points.
                    v.setTag(R.id.ad_end_x, (int) event.getRawX());
                    v.setTag(R.id.ad_end_y, (int) event.getRawY());
                    // Both the latched flag and the release point are checked, since the finger
                    // may lift past the slop without a move event having crossed it.
                    if (!movedBeyondSlop && !beyondSlop(v, event)) {
                        jumpAd(v);
                    }
                    break;
            }
            // Consuming every event means the root never gets normal click handling; ACTION_UP
            // triggers the jump only for a press that stayed within the touch slop.
            return true;
        }

    }

    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder {

        public AdEntity entity;
        private TextView desc;
        private ImageView playView;
        private ViewGroup layoutInfo;
        public ViewGroup layoutContent, layoutPlayer;
        private ViewGroup rootView;
        private ViewGroup layoutFixed;
        public ViewGroup layoutTotal;
        private TextView title;
        private ImageView still;

        public InnerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Every ad row reports an empty id and a null page.
         */
        @Override
        public String getId() {
            return "";
        }

        @Override
        public String getPage() {
            return null;
        }
    }
}
