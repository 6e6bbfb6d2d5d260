/*
 * Binds the title row (view type 3): shows tv_title with the entity's title, or hides it when the
 * title is null or empty. Taps and long presses do nothing.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.entity.CommentTitleItemEntity;

@ItemProviderTag(layout = R.layout.item_comment_title, viewType = 3)
public class CommentTitleProvider extends BaseItemProvider<CommentTitleItemEntity, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, CommentTitleItemEntity data, int position) {
        // Visibility is set in both branches because a recycled holder may have been hidden by an
        // earlier empty title.
        if (TextUtils.isEmpty(data.getTitle())) {
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
        } else {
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
