/*
 * Creates and binds knowledge-bag rows. Each row shows a question and its options with the correct
 * one marked, the professor who posted it, and, when present, a video with its creator panel.
 * onCreateViewHolder must run before onBindViewHolder, because it stores the inflater that binding
 * reuses for the option rows. User actions go to a KnowledgeBagListener set through
 * setKnowledgeBagListener. Taps on the video box and title go through one click handler per
 * holder, while the creator avatar and follow icon get new lambdas on each bind. Every bind resets
 * the player area so the still image shows again.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.app.entity.knowledge.KnowledgeEntity;
import com.draralio.tech.app.utils.listener.KnowledgeBagListener;
import com.draralio.tech.common.image.ImageLoader;
import com.draralio.tech.provider.net.entity.CpListEntity;

public class KnowledgeViewHolder extends ItemViewHolder<KnowledgeEntity, KnowledgeInnerViewHolder>{

    /**
     * Captured in onCreateViewHolder and reused in onBindViewHolder to inflate option rows. It is
     * null until a holder has been created.
     */
    private LayoutInflater inflater;
    private KnowledgeBagListener listener;

    @Override
    public KnowledgeInnerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_knowledge_bag, parent, false);
        this.inflater = inflater;
        final KnowledgeInnerViewHolder viewHolder = new KnowledgeInnerViewHolder(itemView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layoutVideo.getLayoutParams();

        // The video box fills the parent width at a 16:9 ratio, using integer division. For
        // example, a parent 1080 pixels wide gives a box 1080*9/16 = 607 pixels high.
        params.width = parent.getWidth();
        params.height = params.width * 9 / 16;
        viewHolder.layoutVideo.setLayoutParams(params);

        initListener(viewHolder);
        return viewHolder;
    }

    /**
     * One listener per holder, so onClick can read that holder's current entity and player
     * containers at click time.
     */
    private void initListener(final KnowledgeInnerViewHolder holder){
        OnClickListener listener = new OnClickListener(holder);

        holder.layoutVideo.setOnClickListener(listener);
        holder.videoName.setOnClickListener(listener);
    }

    @Override
    public void onBindViewHolder(final KnowledgeInnerViewHolder holder, int position, final KnowledgeEntity entity) {
        if (entity == null) {
            return;
        }

        holder.entity = entity;
        holder.itemView.setTag(entity);

        holder.tvText.setText(entity.getQuestion().getText());

        // The options are rebuilt from scratch on every bind, because a recycled row still holds
        // the previous item's option views.
        holder.mLLOption.removeAllViews();
        for(int i=0;i<entity.getQuestion().getOption().size();i++){
            View contentView = inflater.inflate(R.layout.item_knowledge_option, null);
            ImageView imageView = contentView.findViewById(R.id.iv_selected);
            TextView textView = contentView.findViewById(R.id.tv_option);
            // The answer is a 1-based option number stored as a string. For example, "2" marks the
            // option at index 1. A non-numeric value makes parseInt throw NumberFormatException.
            if(i==Integer.parseInt(entity.getQuestion().getQuestion_answer())-1){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }
            textView.setText(entity.getQuestion().getOption().get(i));
            holder.mLLOption.addView(contentView);
        }

        ImageLoader.loadCpRound(holder.userAvatar, entity.getProfessor().getAvatar());
        holder.userName.setText(entity.getProfessor().getNickname());

        // A missing video, or one with an empty id, hides both the video box and the creator
        // panel.
        if (entity.getVideo() == null || TextUtils.isEmpty(entity.getVideo().getId())) {
            holder.layoutVideo.setVisibility(View.GONE);
            holder.cpLayout.setVisibility(View.GONE);
        }else{
            holder.layoutVideo.setVisibility(View.VISIBLE);
            holder.cpLayout.setVisibility(View.VISIBLE);
            holder.videoName.setText(entity.getVideo().getName());

            ImageLoader.load(holder.ivStill, entity.getVideo().getStill());

            ImageLoader.loadCpRound(holder.cpHeader, entity.getVideo().getCp_info().getCp_head());
            holder.cpName.setText(entity.getVideo().getCp_info().getCp_name());
            holder.cpAword.setText(entity.getVideo().getCp_info().getAword());
            // Builds a minimal Cp from the video's creator info (id, head and name) and hands it
            // to the listener.
            holder.cpHeader.setOnClickListener(v -> {
                CpListEntity.Cp cp = new CpListEntity.Cp();
                cp.setCp_id(entity.getVideo().getCp_info().getCp_id());
                cp.setCp_head(entity.getVideo().getCp_info().getCp_head());
                cp.setCp_name(entity.getVideo().getCp_info().getCp_name());
                listener.toCp(cp);
            });

            // The icon reflects the followed flag as it was when the row was bound.
            if(!entity.getVideo().getCp_info().isFollowed()){
                holder.ivFollow.setBackgroundResource(R.drawable.icon_add_follow);
            }else{
                holder.ivFollow.setBackgroundResource(R.drawable.icon_followed);
            }

            // A tap hands the whole holder to the listener and is ignored while no listener is
            // set.
            holder.ivFollow.setOnClickListener((View v)-> {
                    if (listener != null) {
                        listener.onFollow(holder);
                    }
            });
        }

        // Every bind shows the still and empties the player container, so a recycled row never
        // keeps a player from a previous item.
        holder.layoutStill.setVisibility(View.VISIBLE);
        holder.layoutPlayer.setVisibility(View.INVISIBLE);
        holder.layoutPlayer.removeAllViews();
    }

    public void setKnowledgeBagListener(KnowledgeBagListener listener) {
        this.listener = listener;
    }

    /**
     * Routes clicks by view id. The video box asks for inline playback with the row's player and
     * still containers, and the title asks to play the entity. The outer listener is read at click
     * time, so one set after creation still takes effect; while it is null, clicks do nothing.
     */
    class OnClickListener implements View.OnClickListener {
        private KnowledgeInnerViewHolder holder;
        OnClickListener(KnowledgeInnerViewHolder holder){
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if(listener==null){
                return;
            }
            switch (v.getId()){
                case R.id.layout_video:
                    listener.onPlay(holder.layoutPlayer, holder.layoutStill, holder.entity);
                    break;
                case R.id.tv_video_name:
                    listener.toPlay(holder.entity);
                    break;
            }
        }
    }
}
