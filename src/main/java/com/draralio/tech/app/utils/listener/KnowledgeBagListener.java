/*
 * Callbacks for a knowledge item: play with two containers, opening a creator, playing directly,
 * and following via the item holder.
 */
package com.draralio.tech.app.utils.listener;

import android.view.ViewGroup;

import com.draralio.tech.app.adapter.viewholder.KnowledgeInnerViewHolder;
import com.draralio.tech.app.entity.knowledge.KnowledgeEntity;
import com.draralio.tech.provider.net.entity.CpListEntity;

public interface KnowledgeBagListener {

    void onPlay(ViewGroup root, ViewGroup group, KnowledgeEntity entity);

    void toCp(CpListEntity.Cp cp);

    void toPlay(KnowledgeEntity entity);

    void onFollow(KnowledgeInnerViewHolder holder);

}
