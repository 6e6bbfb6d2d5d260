/*
 * Binds one video row (view type 1) from a MediaEntity: a still sized to half the screen width at
 * 16:9, the bold name with the first match of the highlight term coloured, the duration, an
 * optional provider name and the watch count. The holder keeps the entity and the adapter's page.
 * Taps on the row are forwarded to the adapter's item click listener when one is set.
 */
package com.draralio.tech.app.adapter.recycler.provider;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.draralio.tech.app.R;
import com.draralio.tech.app.adapter.recycler.adapter.BaseMultiItemAdapter;
import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;
import com.draralio.tech.app.adapter.recycler.entity.MediaItemEntity;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

@ItemProviderTag(layout = R.layout.item_media_detail, viewType = 1)
public class MediaDetailProvider extends BaseItemProvider<MediaItemEntity, MultiBaseViewHolder> {
    private BaseMultiItemAdapter mAdapter;

    public MediaDetailProvider(BaseMultiItemAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void convert(MultiBaseViewHolder helper, MediaItemEntity data, int position) {
        updateView(helper, data.getMediaEntity());
    }


    private void updateView(MultiBaseViewHolder viewHolder, MediaEntity mediaEntity) {
        viewHolder.setMediaEntity(mediaEntity).setPage(mAdapter.getPage());
        ImageView stillImage = (ImageView) viewHolder.getView(R.id.still);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stillImage.getLayoutParams();
        // The width is half the screen minus 16dp, and the height keeps 16:9 with integer
        // division. For example, a 1080px screen at density 3 gives 540 - 48 = 492 wide and 492 *
        // 9 / 16 = 276 high.
        params.width = FSScreen.getScreenWidth(BaseApp.get()) / 2 - FSScreen.dip2px(16);
        params.height = params.width * 9 / 16;
        stillImage.setLayoutParams(params);
        String str=mediaEntity.getName();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Bold covers the whole name before any highlight colour is added.
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(mediaEntity.getHighLight()) && !TextUtils.isEmpty(str) && str.contains(mediaEntity.getHighLight())) {
            // Only the first occurrence is coloured, and highEnd holds the highlight's length, not
            // an end index. For example, with name "Cat video" and highlight "video", start is 4
            // and the span covers 4 to 9.
            int highStart = str.indexOf(mediaEntity.getHighLight());
            int highEnd = mediaEntity.getHighLight().length();
            style.setSpan(new ForegroundColorSpan(viewHolder.itemView.getResources().getColor(R.color.color_main)), highStart, highStart + highEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.setText(R.id.title, style);
        }else {
            viewHolder.setText(R.id.title, style);
        }
        ImageLoader.load((ImageView) viewHolder.getView(R.id.still), mediaEntity.getStill());
        viewHolder.setText(R.id.duration, mediaEntity.getDuration());
        // setGone(true) shows cp_name only when cp_info exists and has a non-empty name.
        if (mediaEntity.getCp_info() != null && !TextUtils.isEmpty(mediaEntity.getCp_info().getCp_name())) {
            viewHolder.setGone(R.id.cp_name, true);
            viewHolder.setText(R.id.cp_name, mediaEntity.getCp_info().getCp_name());
        } else
            viewHolder.setGone(R.id.cp_name, false);

        // The watch count is hidden when the formatted vv is empty or exactly "0". setVisible
        // keeps the view's space when hidden instead of collapsing it.
        if (TextUtils.isEmpty(FSString.vv(mediaEntity.getVv())) || TextUtils.equals("0", FSString.vv(mediaEntity.getVv()))) {
            viewHolder.setVisible(R.id.vv, false);
        } else {
            viewHolder.setVisible(R.id.vv, true);
            viewHolder.setText(R.id.vv, String.format(viewHolder.itemView.getContext().getString(R.string.media_watch), FSString.vv(mediaEntity.getVv())));
        }
        try {
            // The still's content description carries the log id and the media id joined by a
            // colon. Any exception is only logged under the "autoTest" tag.
            stillImage.setContentDescription(mediaEntity.getLog_id() + ":" + mediaEntity.getId());
        } catch (Exception e) {
            Log.d("autoTest", e.toString());
        }
    }


    @Override
    public void onClick(MultiBaseViewHolder helper, MediaItemEntity data, int position) {
        if (mAdapter.getOnItemClickListener() != null) {
            mAdapter.setOnItemClick(helper.itemView, position);
        }
    }


    @Override
    public boolean onLongClick(MultiBaseViewHolder helper, MediaItemEntity data, int position) {
        return false;
    }

}
