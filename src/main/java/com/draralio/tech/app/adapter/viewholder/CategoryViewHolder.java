/*
 * Binds a category name into an item_category row, styles it as selected or unselected, and keeps
 * the bound Category on the holder.
 */
package com.draralio.tech.app.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.entity.CategoryListEntity;

public class CategoryViewHolder extends ItemViewHolder<CategoryListEntity.Category, CategoryViewHolder.InnerViewHolder> {

	@Override
	public InnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_category, parent, false);
		InnerViewHolder holder = new InnerViewHolder(itemView);
		holder.categoryText = (TextView) itemView.findViewById(R.id.category);
		return holder;
	}

	@Override
	public void onBindViewHolder(InnerViewHolder holder, int position, CategoryListEntity.Category item) {
		// A null item binds nothing, so a recycled row keeps whatever it showed last.
		if (item != null) {
			holder.categoryText.setText(item.getName());
			// A row counts as selected only when getSelected is the string "1". TextUtils.equals
			// treats null as unequal, so null or any other value gets the normal style. Both
			// branches set the background and the text color, so a recycled row never keeps the
			// other state.
			if(TextUtils.equals("1",item.getSelected())) {
				holder.categoryText.setBackgroundResource(R.drawable.bg_btn_common);
				holder.categoryText.setTextColor(holder.itemView.getResources().getColor(R.color.white));
			}else{
				holder.categoryText.setBackgroundResource(R.drawable.bg_item_channel_normal);
				holder.categoryText.setTextColor(holder.itemView.getResources().getColor(R.color.black));
			}
			// The bound Category is stored next to its text, so the row's entity can be reached
			// from the holder.
			holder.category = item;
		}
	}

	class InnerViewHolder extends RecyclerView.ViewHolder {
		public TextView categoryText;
		public CategoryListEntity.Category category;
		public InnerViewHolder(View itemView) {
			super(itemView);
		}
	}
}
