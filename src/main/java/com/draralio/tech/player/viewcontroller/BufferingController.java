/*
 * Shows the buffering overlay by inflating its layout into the parent and returning its root for
 * show and hide; it keeps no state of its own, so reset does nothing.
 */
package com.draralio.tech.player.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.tech.player.R;

public class BufferingController extends AbstractController {

    @Override
    public void reset() {

    }

    @Override
    protected View initViews(ViewGroup parentview) {
        LayoutInflater.from(parentview.getContext()).inflate(R.layout.layout_control_view_buffering, parentview);

        return parentview.findViewById(R.id.player_buffering_ctrl_layout);
    }
}
