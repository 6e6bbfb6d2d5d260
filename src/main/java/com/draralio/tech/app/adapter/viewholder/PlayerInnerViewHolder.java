/*
 * Interface for holders that expose a player container, a still container and their bound media
 * entity.
 */
package com.draralio.tech.app.adapter.viewholder;

import android.view.ViewGroup;

import com.draralio.tech.provider.net.entity.media.MediaEntity;

public interface PlayerInnerViewHolder {
    ViewGroup getPlayerLayout();

    ViewGroup getStillLayout();
    
    MediaEntity getMediaEntity();

}
