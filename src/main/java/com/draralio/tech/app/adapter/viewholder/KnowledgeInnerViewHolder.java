/*
 * Holds direct references to the child views of one knowledge-bag row. The views are looked up
 * once when the holder is built, so binding code can set text, images, visibility and click
 * listeners without repeated lookups. The entity field is filled during binding and read later by
 * click handlers to know which item the row shows.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.knowledge.KnowledgeEntity;

public class KnowledgeInnerViewHolder extends RecyclerView.ViewHolder {
    /**
     * The entity last bound to this row. It is null until the first bind and is overwritten on
     * every rebind, so click handlers always see the current item.
     */
    public KnowledgeEntity entity;

    public TextView tvText;
    public LinearLayout mLLOption;
    public ImageView userAvatar;
    public TextView userName;
    public TextView videoName;
    public FrameLayout layoutVideo;
    /**
     * The container that a player view is placed into for inline playback. The binder empties it
     * and makes it invisible on each bind.
     */
    public FrameLayout layoutPlayer;
    public ImageView ivStill;
    public FrameLayout layoutStill;
    public ViewGroup cpLayout;
    public TextView cpName;
    public TextView cpAword;
    public ImageView ivFollow;
    public ImageView cpHeader;

    public KnowledgeInnerViewHolder(View itemView) {
        super(itemView);
        tvText = (TextView) itemView.findViewById(R.id.tv_knowledge_text);
        mLLOption = (LinearLayout) itemView.findViewById(R.id.ll_option);
        userAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        userName = (TextView) itemView.findViewById(R.id.tv_nickname);
        videoName = (TextView) itemView.findViewById(R.id.tv_video_name);
        layoutVideo = (FrameLayout) itemView.findViewById(R.id.layout_video);
        layoutStill = (FrameLayout) itemView.findViewById(R.id.layout_still);
        ivStill = (ImageView) itemView.findViewById(R.id.iv_still);
        // No cast is needed because findViewById infers its return type from the field being
        // assigned.
        layoutPlayer = itemView.findViewById(R.id.layout_player);
        cpName = (TextView) itemView.findViewById(R.id.tv_cp_name);
        cpAword = (TextView) itemView.findViewById(R.id.tv_cp_aword);
        ivFollow = (ImageView) itemView.findViewById(R.id.iv_follow);
        cpHeader = (ImageView) itemView.findViewById(R.id.iv_cp_head);
        cpLayout = itemView.findViewById(R.id.layout_cp);
    }
}
