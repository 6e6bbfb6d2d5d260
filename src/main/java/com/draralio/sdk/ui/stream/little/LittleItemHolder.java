/*
 * Shows one little video as a cover and title, sized to the parent's full width at 9:16 portrait.
 * Clicking opens the little-video activity with only this item.
 */
package com.draralio.sdk.ui.stream.little;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.ui.little.LittlePageConfig;
import com.draralio.sdk.ui.little.YLLittleType;
import com.draralio.sdk.ui.little.YLLittleVideoActivity;
import com.draralio.sdk.ui.stream.StreamItem;
import com.draralio.sdk.uibase.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LittleItemHolder extends BaseViewHolder<MediaInfo>
        implements StreamItem<MediaInfo> {

    private ImageView coverView;
    private TextView titleView;



    public LittleItemHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_little_stream_item);

        // Posted so the parent's width is read after layout. Example: a 720 px parent makes the
        // item 720 x 1280, since 720 * 16 / 9 = 1280. A null parent leaves the size from the
        // layout file.
        if (parent != null){
            parent.post(new Runnable() {
                @Override
                public void run() {
                    int width = parent.getWidth();
                    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                    lp.width = width;
                    lp.height = width * 16 / 9;
                    itemView.setLayoutParams(lp);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(MediaInfo data) {
        // Kept for onClick. The argument must be non-null, since its image and title are read
        // directly.
        this.data = data;
        ImageLoader.load(coverView, data.getImage());
        titleView.setText(data.getTitle());
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    protected void initView() {
        coverView = (ImageView) itemView.findViewById(R.id.little_video_cover);
        // 卡片的点击经基类代理到 onClick
        proxyClick(itemView);
        titleView = (TextView) itemView.findViewById(R.id.little_title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (data != null){
            // The config's media list holds only this one bound item.
            List<MediaInfo> mediaList = new ArrayList<>();
            mediaList.add(data);

            LittlePageConfig config = LittlePageConfig.DefaultConfig()
                    .setLittleType(YLLittleType.KS)
                    .setMediaList(mediaList);
            YLLittleVideoActivity.start(v.getContext(), config);
        }
    }
}
