/*
 * Binds CommentTitleItemEntity rows (view type 7) to one title text in a dark layout. The text
 * view is hidden when the title is null or empty and shown otherwise, and taps and long presses on
 * the row are ignored.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.entity.CommentTitleItemEntity;

@ItemProviderTag(layout = R.layout.item_black_style_comment_detail_title, viewType = 7)
public class BlackStyleCommentDetailTitleProvider extends BaseItemProvider<CommentTitleItemEntity, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, CommentTitleItemEntity data, int position) {
        if (TextUtils.isEmpty(data.getTitle())) {
            // TextUtils.isEmpty treats both null and "" as empty, and either one collapses the
            // view with GONE instead of leaving blank space.
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            // Visibility is reset explicitly because a recycled holder may still be GONE from an
            // earlier empty title.
            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title, data.getTitle());
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, CommentTitleItemEntity data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, CommentTitleItemEntity data, int position) {
        return false;
    }
}
