/*
 * Binds a creator entry to a small header cell that shows a round bordered avatar, an update dot
 * and a shortened name. The child views are looked up in onCreateViewHolder rather than in the
 * inner holder's constructor, and each bind fills them from the entry.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.provider.net.entity.CpListEntity;

public class HeaderListViewHolder extends ItemViewHolder<CpListEntity.Cp, HeaderListViewHolder
        .InnerViewHolder> {
    @Override
    public InnerViewHolder onCreateViewHolder(LayoutInflater
                                                      inflater, ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout
                .item_header_list, viewGroup, false);
        InnerViewHolder viewHolder = new InnerViewHolder
                (view);
        viewHolder.header = view.findViewById(R.id.iv_header);
        viewHolder.mHasUpdateView = view.findViewById(R.id.v_has_update);
        viewHolder.mCpNameTv = view.findViewById(R.id.tv_cp_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InnerViewHolder innerViewHolder, int i, CpListEntity.Cp cpList) {
        if (cpList == null) {
            return;
        }
        // The border is 1 wide in the color_image_border color, which is read through the item
        // view's resources on each bind.
        ImageLoader.loadCpRoundWithBorder(innerViewHolder.header, cpList
                .getCp_head(), 1, innerViewHolder.itemView.getResources().getColor(R.color
                .color_image_border));
        // has_updates is a string; only the exact value "1" shows the dot, and anything else,
        // including null, hides it.
        if ("1".equals(cpList.getHas_updates())) {
            innerViewHolder.mHasUpdateView.setVisibility(View.VISIBLE);
        } else {
            innerViewHolder.mHasUpdateView.setVisibility(View.GONE);
        }

        // An empty or null name leaves the text view unchanged.
        if (!TextUtils.isEmpty(cpList.getCp_name())) {
            String name = "";
            // Names longer than four characters are cut to the first four plus "...": a
            // six-character name shows its first four characters and the dots, while a
            // four-character name is shown whole.
            if (cpList.getCp_name().length() > 4) {
                name = cpList.getCp_name().substring(0, 4) + "...";
            } else {
                name = cpList.getCp_name();
            }
            innerViewHolder.mCpNameTv
                    .setText(name);
        }
    }


    /**
     * Looks up no views itself; its fields are filled by onCreateViewHolder.
     */
    public class InnerViewHolder extends RecyclerView.ViewHolder {
        public ImageView header;
        public View mHasUpdateView;
        public TextView mCpNameTv;

        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
