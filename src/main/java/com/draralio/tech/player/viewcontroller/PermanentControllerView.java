/*
 * Controller overlay holding a back button. initViews inflates its layout into the parent, routes
 * the button's clicks to this class, and returns the overlay's root view; clicking back sends
 * ACTION_BACK through the inherited sendMessage.
 */
package com.draralio.tech.player.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draralio.tech.player.R;
import com.draralio.tech.player.message.Message;

public class PermanentControllerView extends AbstractController implements View.OnClickListener {

    private ImageView mTopBack;

    @Override
    protected View initViews(ViewGroup parentView) {
        View controllerView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.layout_control_view_per, parentView);

        mTopBack = (ImageView) controllerView.findViewById(R.id.per_player_goback);
        mTopBack.setOnClickListener(this);

        // The root is looked up from parentView because inflate with a parent attaches the layout
        // and returns the parent, not the inflated layout.
        return parentView.findViewById(R.id.player_per_ctrl_layout);
    }

    @Override
    public void reset() {


    }


    // ===========================================================
    // click listener
    // ===========================================================

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.per_player_goback) {
            sendMessage(Message.ACTION_BACK);
        }
    }
}
