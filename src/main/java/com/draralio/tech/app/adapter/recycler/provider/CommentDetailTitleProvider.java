/*
 * Binds the title text of CommentTitleItemEntity rows (view type 7) and takes no action on taps or
 * long presses.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.entity.CommentTitleItemEntity;

@ItemProviderTag(layout = R.layout.item_comment_detail_title, viewType = 7)
public class CommentDetailTitleProvider extends BaseItemProvider<CommentTitleItemEntity, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, CommentTitleItemEntity data, int position) {
        // A null or empty title hides tv_title. A non-empty one makes it visible again, because a
        // reused view may have been hidden by an earlier bind.
        if (TextUtils.isEmpty(data.getTitle())) {
            helper.getView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title, data.getTitle());
        }
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, CommentTitleItemEntity data, int position) {
        return false;
    }

    @Override
    public void onClick(BaseViewHolder helper, CommentTitleItemEntity data, int position) {

    }

}
