/*
 * Shows a video as a card with a 16:9 still, a title, the duration, the view count, an optional cp
 * name and header, and optional tags. onCreateViewHolder sizes the still from the parent width and
 * attaches a VideoOnClickListener to each tappable view. Each listener reads the MediaEntity that
 * onBindViewHolder stores on the holder, so taps before the first bind do nothing. The still and
 * the title open VideoActivity with mPage as refer_source, and the cp header opens
 * CpDetailActivity.
 */
package com.draralio.tech.app.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.activity.CpDetailActivity;
import com.draralio.tech.app.activity.VideoActivity;
import com.draralio.tech.app.widget.TagHorizonLayout;
import com.draralio.tech.provider.net.entity.CpListEntity;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.common.util.FSScreen;
import com.draralio.tech.common.util.FSString;

public class FollowMediaViewHolder extends ItemViewHolder<MediaEntity, FollowMediaViewHolder.InnerViewHolder> {

	@Override
	public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_media, parent, false);
		InnerViewHolder holder = new InnerViewHolder(view);
		holder.title = (TextView) view.findViewById(R.id.title);
		holder.still = (ImageView) view.findViewById(R.id.still);
		holder.mContent = (ViewGroup) view.findViewById(R.id.layout_content);
		holder.cpName = (TextView) view.findViewById(R.id.cp_name);
		holder.duration = (TextView) view.findViewById(R.id.duration);
		holder.vv = (TextView) view.findViewById(R.id.vv);
		holder.cpHeader = (ImageView) view.findViewById(R.id.cp_header);
		holder.mUnInterest = (ImageView) view.findViewById(R.id.ic_dislike);
		// mUnInterest is hidden for every row of this holder type.
		holder.mUnInterest.setVisibility(View.GONE);
		holder.mTagLayout = (TagHorizonLayout)view.findViewById(R.id.layout_tags);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.still.getLayoutParams();
		int offset = (int) view.getContext().getResources().getDimension(R.dimen.media_item_left);
		// The width is the parent width minus offset on both sides, and the height keeps 16:9 with
		// integer division. For example, a 1080 px parent and a 30 px offset give 1020 by 573.
		lp.width = parent.getWidth() - offset * 2;
		holder.still.measure(0, 0);
		lp.height = lp.width * 9 / 16;

		holder.still.setLayoutParams(lp);
		// Each tappable view gets its own listener bound to this holder, and onClick tells the
		// views apart by id.
		holder.still.setOnClickListener(new VideoOnClickListener(holder));
		holder.title.setOnClickListener(new VideoOnClickListener(holder));
		view.findViewById(R.id.layout_cp_header).setOnClickListener(new VideoOnClickListener(holder));
		return holder;
	}

	@Override
	public void onBindViewHolder(InnerViewHolder holder, int position, MediaEntity item) {
		if(item != null){
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
			// The 17 dp top margin is converted to pixels for the current screen on every bind.
			params.setMargins(0, FSScreen.dip2px(holder.itemView.getContext(), 17), 0, 0);
			holder.itemView.setLayoutParams(params);
			holder.title.setText(item.getName());
			ImageLoader.load(holder.still, item.getStill());
			holder.mediaEntity = item;
			holder.duration.setText(item.getDuration());
			// The cp name is shown only when cp_info exists with a non-empty id and name.
			// Otherwise the name is hidden, and the header image keeps whatever it last loaded.
			if (item.getCp_info() != null && !TextUtils.isEmpty(item.getCp_info().getCp_id()) && !TextUtils.isEmpty(item.getCp_info().getCp_name())) {
				holder.cpName.setVisibility(View.VISIBLE);
				holder.cpName.setText(item.getCp_info().getCp_name());
				ImageLoader.loadCpRound(holder.cpHeader, item.getCp_info().getCp_head());
			} else {
				holder.cpName.setVisibility(View.GONE);
			}
			holder.vv.setText( String.format(holder.itemView.getContext().getString(R.string.media_watch), FSString.vv(holder.mediaEntity.getVv())));
			// mTagLayout is null when the inflated layout has no layout_tags view. A null tag list
			// hides the layout.
			if(holder.mTagLayout != null){
				if(item.getTags() != null){
					holder.mTagLayout.setVisibility(View.VISIBLE);
					holder.mTagLayout.setTags(item.getTags());
				}else{
					holder.mTagLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	class VideoOnClickListener implements View.OnClickListener{
		InnerViewHolder holder;

		VideoOnClickListener(InnerViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if(holder.mediaEntity != null){
				switch (v.getId()) {
					case R.id.title:
					case R.id.still:
                        VideoActivity.start(holder.itemView.getContext(), holder.mediaEntity, java.util.Collections.<String, Object>singletonMap("refer_source", mPage));
                        break;
					case R.id.layout_cp_header:
                        CpListEntity.Cp cp = holder.mediaEntity.getCp_info();
                        // Only a cp with a non-null id opens the detail page.
                        if (cp != null && cp.getCp_id() != null) {
                            CpDetailActivity.start(holder.itemView.getContext(), cp);
                        }
                        break;
					default:
						break;
				}
			}
		}
	}

	public class InnerViewHolder extends RecyclerView.ViewHolder implements ViewPropertyHolder {

		public TextView title;
		public ImageView still;
		public ViewGroup mContent;
		public MediaEntity mediaEntity;
		public ImageView mUnInterest;

		private TextView duration;
		private TextView cpName;
		private TextView vv;
		private ImageView cpHeader;
		private TagHorizonLayout mTagLayout;

		public InnerViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public String getId() {
			// Returns null without a media id, the id alone when log_id is empty, and otherwise
			// the id and log_id joined by ":". For example, id "42" with log_id "7" gives "42:7".
			return mediaEntity != null && !TextUtils.isEmpty(mediaEntity.getId()) ? (TextUtils.isEmpty(mediaEntity.getLog_id()) ? mediaEntity.getId() : mediaEntity.getId() + ":" + mediaEntity.getLog_id()) : null;
		}

		@Override
		public String getPage() {
			return mPage;
		}
	}
}
