/*
 * Binds one row of a ranked topic list. Each row shows a 1-based rank number coloured by its
 * position, a rounded cover, the title, and a two-line summary of video count and view text. The
 * row is highlighted when its topic id equals the id passed to setSelectedTopicId.
 * onBindViewHolder writes only to the view fields that initView looks up, and the selected id is
 * read again on every bind.
 */
package com.draralio.sdk.ui.little.topic;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.data.entity.TopicList;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.util.ImageLoader;

public class TopicViewHolder extends BaseViewHolder<TopicList.TopicEntity> {

    private ImageView coverView;
    private TextView titleView;
    private TextView numberView;
    private TextView descView;

    private RelativeLayout itemRoot;


    // 前三名序号的文字颜色
    private String[] colors = new String[]{"#E66400", "#EA9A50", "#FFE127"};

    // 需要高亮显示的 topic_id
    private String selectedTopicId;

    /**
     * The id is compared on each bind, so set it before rows are bound. A null id matches only a
     * topic whose id is also null, because TextUtils.equals treats two nulls as equal.
     */
    public void setSelectedTopicId(String selectedTopicId){
        this.selectedTopicId = selectedTopicId;
    }


    public TopicViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_item_topic);
    }

    @Override
    public void onBindViewHolder(TopicList.TopicEntity model) {
        if (model == null) {
            return;
        }
        // A negative position skips the rank, so the number view keeps whatever text and colour it
        // last had.
        int viewHolderPosition = getViewHolderPosition();
        if (viewHolderPosition >= 0){
            // Ranks are 1-based, so position 0 shows "1".
            numberView.setText(String.valueOf(viewHolderPosition + 1));
            numberView.setTextColor(pickColor(viewHolderPosition));
        }

        // With an empty or null cover URL the image view keeps its earlier image. The 5 dp radius
        // is converted to pixels first.
        if (!TextUtils.isEmpty(model.getCover())){
            ImageLoader.loadRound(coverView, model.getCover(), FSScreen.dip2px(5));
        }
        titleView.setText(model.getTitle());
        // Video count and view text go on two lines separated by \n, with "个视频" after the count.
        descView.setText(String.format("%s个视频\n%s", model.getVideo_num(), model.getView_dis()));

        //判断背景颜色
        if (isTopicSelected(model)){
            // #33ffffff is a translucent white highlight. The else branch resets the background to
            // fully transparent, so a reused row never keeps an old highlight.
            itemRoot.setBackgroundColor(Color.parseColor("#33ffffff"));
        }else {
            itemRoot.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    protected void initView() {
        itemRoot = itemView.findViewById(R.id.item_root);
        numberView = itemView.findViewById(R.id.text_num);
        coverView = itemView.findViewById(R.id.img_topic_item);
        titleView = itemView.findViewById(R.id.item_topic_title);
        descView = itemView.findViewById(R.id.item_topic_desc);
    }

    /**
     * Null-safe comparison of the model's topic id with selectedTopicId.
     */
    private boolean isTopicSelected(TopicList.TopicEntity model){
        return model != null && TextUtils.equals(model.getTopic_id(), this.selectedTopicId);
    }

    /**
     * Maps a 0-based position to a colour. Positions 0, 1 and 2 take the three entries of colors,
     * and any higher position gets #9E9E9E. Negatives are clamped to 0, so -3 yields the first
     * colour and 5 yields #9E9E9E.
     */
    private int pickColor(int position){
        if (position < 0){
            position = 0;
        }
        if (position > 2){
            return Color.parseColor("#9E9E9E");
        }
        return Color.parseColor(colors[position]);
    }
}
