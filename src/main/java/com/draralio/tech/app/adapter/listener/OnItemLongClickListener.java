/*
 * Abstract long-click listener base whose default onLongClick consumes every long press.
 */
package com.draralio.tech.app.adapter.listener;

import android.view.View;

public abstract class OnItemLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
