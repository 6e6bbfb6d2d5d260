/*
 * Creates and binds a media result row: a title with matched terms coloured, a still image, the
 * duration, the creator name and a formatted view count. The still is sized once, when the holder
 * is created. Each bind stores the entity on the inner holder, whose getId joins the id, log id
 * and inserted value. Labels whose data is missing are hidden on each bind, so recycled rows never
 * show values from an earlier item.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.BaseApp;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;
import com.draralio.tech.provider.net.entity.media.MediaEntity;

public class MediaDetailViewHolder extends ItemViewHolder<MediaEntity, MediaDetailViewHolder.InnerViewHolder> {

    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_media_detail, parent, false);
        InnerViewHolder vh = new InnerViewHolder(itemView);
        vh.mContent = (ViewGroup) itemView.findViewById(R.id.layout_content);
        vh.title = (TextView) itemView.findViewById(R.id.title);
        vh.still = (ImageView) itemView.findViewById(R.id.still);
        vh.cpName = (TextView) itemView.findViewById(R.id.cp_name);
        vh.duration = (TextView) itemView.findViewById(R.id.duration);
        vh.vv = (TextView) itemView.findViewById(R.id.vv);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.still.getLayoutParams();
        // The still is half the screen width minus 16 dp, at a 16:9 ratio, using integer division.
        // For example, a 1080-pixel screen where dip2px(16) gives 48 yields 540-48 = 492 wide and
        // 492*9/16 = 276 high.
        params.width = FSScreen.getScreenWidth(BaseApp.get()) / 2 - FSScreen.dip2px(16);
        params.height = params.width * 9 / 16;
        vh.still.setLayoutParams(params);

        return vh;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder holder, int position, final MediaEntity entity) {
        if (entity == null) {
            return;
        }
        String name = entity.getName();
        if (entity.getMatches() != null && entity.getMatches().size() > 0) {
            // Spans are set on a copy of the name, using indexes found in the plain string, which
            // has the same characters. For example, the name "Deep learning basics" with the match
            // "learning" gives index 5 and a span from 5 to 13.
            SpannableStringBuilder style = new SpannableStringBuilder(entity.getName());

            for (int i = 0; i < entity.getMatches().size(); i++) {
                // Only the first occurrence of each match is coloured; a match missing from the
                // name is skipped.
                int preIndex = name.indexOf(entity.getMatches().get(i));
                int length = entity.getMatches().get(i).length();
                if (preIndex < 0) {
                    continue;
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                // either edge of the match.
                style.setSpan(new ForegroundColorSpan(
                        holder.itemView.getResources().getColor(R.color.color_main)), preIndex, length + preIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.title.setText(style);
        } else {
            holder.title.setText(name);
        }
        ImageLoader.load(holder.still, entity.getStill());
        holder.mediaEntity = entity;
        holder.duration.setText(entity.getDuration());
        // The creator name shows only when creator info exists and its name is non-empty.
        if (entity.getCp_info() != null && !TextUtils.isEmpty(entity.getCp_info().getCp_name())) {
            holder.cpName.setVisibility(View.VISIBLE);
            holder.cpName.setText(entity.getCp_info().getCp_name());
        } else {
            holder.cpName.setVisibility(View.GONE);
        }
        // A view count that formats empty or as "0" hides the label; otherwise the label shows it.
        if (TextUtils.isEmpty(FSString.vv(entity.getVv())) || TextUtils.equals("0", FSString.vv(entity.getVv()))) {
            holder.vv.setVisibility(View.GONE);
        } else {
            holder.vv.setVisibility(View.VISIBLE);
            holder.vv.setText(String.format(holder.itemView.getContext().getString(R.string.media_watch), FSString.vv(entity.getVv())));
        }
        try{
            // Puts "logId:id" in the still's content description. Any exception here is only
            // logged under the autoTest tag, so the bind still completes.
            holder.still.setContentDescription(entity.getLog_id() + ":" + entity.getId());
        }catch (Exception e){
            Log.d("autoTest",e.toString());
        }
    }

    public void setHighLight(String label) {
    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor, and mediaEntity is set
     * on each bind.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder{
        public ViewGroup mContent;
        public MediaEntity mediaEntity;
        public TextView title;
        private TextView cpName,duration,vv;
        public ImageView still;
        public InnerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public String getId() {
            // Returns null until a media entity has been bound. For example, id "m1", log id "L"
            // and inserted 5 give "m1:L:5".
            if(mediaEntity != null){
                return mediaEntity.getId() + ":" + mediaEntity.getLog_id() + ":" + mediaEntity.getInserted();
            }
            return null;
        }

        @Override
        public String getPage() {
            return mPage;
        }
    }
}
