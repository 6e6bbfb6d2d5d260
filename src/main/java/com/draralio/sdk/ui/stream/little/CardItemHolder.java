/*
 * One portrait card in the horizontal card stream, showing a rounded cover, the provider name and
 * a rounded like count. Its size is fixed when the view is set up and is derived from the screen
 * width, not from the parent.
 */
package com.draralio.sdk.ui.stream.little;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralio.sdk.common.ui.recycle.BaseViewHolder;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.sdk.common.util.YLMathUtil;
import com.draralio.sdk.data.entity.MediaInfo;
import com.draralio.sdk.ui.R;
import com.draralio.sdk.uibase.util.ImageLoader;

public class CardItemHolder extends BaseViewHolder<MediaInfo> {

    private ImageView coverView;
    private TextView providerNameView;
    private TextView likeCountView;


    public CardItemHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_item_card_stream);
    }

    @Override
    public void onBindViewHolder(MediaInfo model) {
        // The model, its provider and the provider's name are read directly, so none of them may
        // be null.
        ImageLoader.loadRound(coverView, model.getImage(),
                FSScreen.dip2px(3),
                R.drawable.yl_ui_bg_video_place_holder_vertical);

        likeCountView.setText(YLMathUtil.toRoundString(model.getLike_num()));
        providerNameView.setText(model.getProvider().getName());
    }

    @Override
    protected void initView() {
        coverView = itemView.findViewById(R.id.cover);
        providerNameView = itemView.findViewById(R.id.cp_name);
        likeCountView = itemView.findViewById(R.id.like_count);

        // The width is two fifths of the screen width less 16 dp. Example: on a 1080 px screen
        // where 16 dp is 48 px, (1080 - 48) * 2 / 5 = 412 px wide, and 412 * 16 / 9 gives 732 px
        // tall.
        int coverWidth = (FSScreen.getScreenWidth() - FSScreen.dip2px(16)) * 2 / 5;



        // Both the item and its cover get this same 9:16 portrait size.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = coverWidth;
        lp.height = coverWidth * 16 / 9;
        itemView.setLayoutParams(lp);

        ViewGroup.LayoutParams coverLp = coverView.getLayoutParams();
        coverLp.width = coverWidth;
        coverLp.height = coverWidth * 16 / 9;
        coverView.setLayoutParams(coverLp);
    }
}
