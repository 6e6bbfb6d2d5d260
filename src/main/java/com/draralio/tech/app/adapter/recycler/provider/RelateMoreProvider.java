/*
 * Binds the expand/collapse row (view type 2). The row is hidden when its title is null or empty;
 * otherwise it shows the title with an arrow that points up when isExpand is true and down when it
 * is false. Row taps are forwarded to the adapter's item click listener when one is set.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.BaseMultiItemAdapter;
import com.draralio.tech.app.adapter.recycler.entity.RelateMoreItemEntity;

@ItemProviderTag(layout = R.layout.item_relate_more, viewType = 2)
public class RelateMoreProvider extends BaseItemProvider<RelateMoreItemEntity, BaseViewHolder> {
    private BaseMultiItemAdapter mAdapter;

    public RelateMoreProvider(BaseMultiItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder helper, RelateMoreItemEntity data, int position) {
        if (TextUtils.isEmpty(data.getTitle())) {
            // Visibility is set in both branches because a recycled holder may have been hidden by
            // an earlier empty title.
            helper.itemView.setVisibility(View.GONE);
        } else {
            helper.itemView.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_title, data.getTitle());
            // ic_arrow_up marks the expanded state and ic_arrow_down the collapsed one.
            helper.setImageResource(R.id.iv_title, data.isExpand() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        }
    }


    @Override
    public void onClick(BaseViewHolder helper, RelateMoreItemEntity data, int position) {
        // The tap reaches the item click listener only when one is set; this provider does not
        // change isExpand itself.
        if (mAdapter.getOnItemClickListener() != null) {
            mAdapter.setOnItemClick(helper.itemView,position);
        }
    }


    @Override
    public boolean onLongClick(BaseViewHolder helper, RelateMoreItemEntity data, int position) {
        return false;
    }
}
