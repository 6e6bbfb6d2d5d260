/*
 * Forwards window attach and detach of a MultiBaseViewHolder to a listener.
 */
package com.draralio.tech.app.utils.listener;

import com.draralio.tech.app.adapter.recycler.adapter.MultiBaseViewHolder;

public interface MultiViewWindowListener {

    void onViewAttachedToWindow(MultiBaseViewHolder holder);

    void onViewDetachedFromWindow(MultiBaseViewHolder holder);
}
