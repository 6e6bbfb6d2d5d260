/*
 * Binds an ad row (view type 8) from an AdEntity, using the same half-screen 16:9 still sizing as
 * the media rows. The subtitle goes in the title view, the image in the still and the ad title in
 * ad_name. Row taps go to the adapter's item click listener when one is set.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.sdk.ui.ad.AdEntity;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.BaseMultiItemAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.app.adapter.recycler.entity.RelateAdItemEntity;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;

@ItemProviderTag(layout = R.layout.item_relate_ad_item, viewType = 8)
public class RelateAdProvider extends BaseItemProvider<RelateAdItemEntity, MultiBaseViewHolder> {
    private BaseMultiItemAdapter mAdapter;

    public RelateAdProvider(BaseMultiItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void convert(MultiBaseViewHolder helper, RelateAdItemEntity data, int position) {
        updateView(helper, data.getAdEntity());
    }


    private void updateView(MultiBaseViewHolder viewHolder, AdEntity adEntity) {
        // The holder keeps the ad entity it currently shows.
        viewHolder.setAdEntity(adEntity);
        ImageView stillImage = (ImageView) viewHolder.getView(R.id.still);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stillImage.getLayoutParams();
        params.width = FSScreen.getScreenWidth(BaseApp.get()) / 2 - FSScreen.dip2px(16);
        // Height is width * 9 / 16, so the ad still matches the media stills beside it.
        params.height = params.width * 9 / 16;
        stillImage.setLayoutParams(params);
        viewHolder.setText(R.id.title, adEntity.getSubTitle());
        ImageLoader.load((ImageView) viewHolder.getView(R.id.still), adEntity.getImg());
        // ad_name changes only when the title is non-empty; otherwise it keeps whatever a recycled
        // holder showed before.
        if (!TextUtils.isEmpty(adEntity.getTitle())) {
            ((TextView) viewHolder.getView(R.id.ad_name)).setText(adEntity.getTitle());
        }
    }


    @Override
    public void onClick(MultiBaseViewHolder helper, RelateAdItemEntity data, int position) {
        if (mAdapter.getOnItemClickListener() != null) {
            mAdapter.setOnItemClick(helper.itemView, position);
        }
    }


    @Override
    public boolean onLongClick(MultiBaseViewHolder helper, RelateAdItemEntity data, int position) {
        return false;
    }

}
