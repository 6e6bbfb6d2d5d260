/*
 * Shows one media item as a card sized to the parent's full width at 16:9, with title, cover and
 * formatted duration. The play-count view and its divider are hidden at setup. Clicking opens
 * VideoActivity for the item stored by onBindViewHolder. The size is applied in a runnable posted
 * to the item view, so it takes effect only after the parent has a measured width.
 */
package com.draralio.sdk.ui.stream.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.tech.common.util.FSString;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.stream.StreamItem;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.sdk.uibase.util.ImageLoader;

public class FeedItemHolder extends BaseViewHolder<MediaInfo>
        implements StreamItem<MediaInfo> {

    private TextView titleView;
    private ImageView coverView;
    private TextView durationView;
    private TextView playCountView;
    private View playCountDivider;
    /**
     * Kept so the posted sizing runnable can read the parent's laid-out width.
     */
    private ViewGroup parent;

    public FeedItemHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_feed_stream_item);
        this.parent = parent;
    }

    @Override
    protected void initView() {
        titleView = (TextView) itemView.findViewById(R.id.tv_media_title);
        // 卡片的点击经基类代理到 onClick
        proxyClick(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.iv_media_cover);
        durationView = (TextView) itemView.findViewById(R.id.tv_media_video_time);
        playCountView = (TextView) itemView.findViewById(R.id.tv_media_play_count);

        playCountDivider = itemView.findViewById(R.id.v_play_count_divide);
        playCountDivider.setVisibility(View.GONE);
        playCountView.setVisibility(View.GONE);

        // Posted so getWidth returns the laid-out width rather than 0 before layout. Example: a
        // 1080 px parent gives a 1080 x 607 item, since 1080 * 9 / 16 = 607.5 truncates to 607.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (parent != null){
                    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                    lp.width = parent.getWidth();
                    lp.height = lp.width * 9 / 16;
                    itemView.setLayoutParams(lp);

                    // The cover gets the same size, so it fills the whole card.
                    ViewGroup.LayoutParams coverlp = coverView.getLayoutParams();
                    coverlp.width = parent.getWidth();
                    coverlp.height = coverlp.width * 9 / 16;
                    coverView.setLayoutParams(coverlp);

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click before any bind does nothing, because data is still null.
        if (data != null){
            VideoActivity.start(v.getContext(), data);
        }
    }

    @Override
    public void onBindViewHolder(MediaInfo data) {
        // Stored so onClick can pass the bound item to VideoActivity. The argument must be
        // non-null, since getTitle is called on it directly.
        this.data = data;
        titleView.setText(data.getTitle());
        ImageLoader.loadWithDefault(coverView, data.getImage(),
                R.drawable.yl_ui_bg_video_place_holder);

        durationView.setText(FSString.formatDuration(data.getDuration()));

    }

    @Override
    public View getItemView() {
        return itemView;
    }

}
