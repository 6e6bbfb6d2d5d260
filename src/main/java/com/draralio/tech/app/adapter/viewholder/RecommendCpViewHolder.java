/*
 * Holds the views of a recommended entry row and fills them from a CpListEntity.Cp through
 * setData. The constructor finds each view once. setData loads the round head image, sets the name
 * and picks the follow icon from the followed flag.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.provider.net.entity.CpListEntity;

public class RecommendCpViewHolder extends RecyclerView.ViewHolder {


    public TextView cpName;
    public TextView desc;
    public ImageView cpHeader;
    public ImageView followIv;
    public View cpLayout;

    public RecommendCpViewHolder(View itemView) {
        super(itemView);
        cpName = (TextView) itemView.findViewById(R.id.name);
        followIv = (ImageView) itemView.findViewById(R.id.follow_iv);
        desc = (TextView) itemView.findViewById(R.id.desc);
        cpHeader = (ImageView) itemView.findViewById(R.id.icon);
        cpLayout = itemView.findViewById(R.id.cpinfo_layout);
    }

    public void setData(CpListEntity.Cp cp) {
        ImageLoader.loadCpRound(cpHeader, cp.getCp_head());
        cpName.setText(cp.getCp_name());
        // The description is hidden when aword is empty and shown again otherwise, so a reused row
        // does not keep an earlier visibility.
        if (TextUtils.isEmpty(cp.getAword())) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(cp.getAword());
        }
        followIv.setImageResource(cp.isFollowed() ? R.drawable.icon_followed : R.drawable.icon_add_follow);
    }
}
