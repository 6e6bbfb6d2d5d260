/*
 * Displays one search hot word string in an item_search_hotword row.
 */
package com.draralio.tech.app.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.tech.app.R;

public class HotwordHolder extends ItemViewHolder<String, HotwordHolder.InnerViewHolder> {

	@Override
	public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_search_hotword, parent, false);
		InnerViewHolder holder = new InnerViewHolder(itemView);
		// The TextView is looked up once at creation and cached on the holder, so binding needs no
		// findViewById.
		holder.hotword = (TextView) itemView.findViewById(R.id.hotword);
		return holder;
	}

	@Override
	public void onBindViewHolder(InnerViewHolder holder, int position, String item) {
		// A null word binds nothing, so a recycled row keeps its previous text.
		if (item != null) {
			if (item != null) {
				holder.hotword.setText(item);
			}
		}
	}

	class InnerViewHolder extends RecyclerView.ViewHolder {
		public TextView hotword;
		public InnerViewHolder(View itemView) {
			super(itemView);
		}
	}
}
