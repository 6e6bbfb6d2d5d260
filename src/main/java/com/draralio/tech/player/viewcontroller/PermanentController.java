/*
 * Keeps a back button over the player that sends ACTION_BACK when tapped. hide is overridden to do
 * nothing, so the controller stays on screen. In layout state 1 the button is always shown; in
 * other states its visibility follows the last value given to setSmallBackVisibility, which starts
 * as visible.
 */
package com.draralio.tech.player.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draralio.tech.player.R;
import com.draralio.tech.player.message.Message;

public class PermanentController extends AbstractController implements View.OnClickListener {

    private ImageView mTopBack;
    private boolean mSmallVisiable = true;

    @Override
    protected View initViews(ViewGroup container) {
        mTopBack = (ImageView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_control_view_per, container)
                .findViewById(R.id.per_player_goback);
        View mParentView = container.findViewById(R.id.player_per_ctrl_layout);


        mTopBack.setOnClickListener(this);

        return mParentView;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.per_player_goback) {
            sendMessage(Message.ACTION_BACK);
        }
    }

    public void setSmallBackVisibility(boolean visible){
        mSmallVisiable = visible;
        // The flag is stored even before the views exist, and setLayoutState applies it later.
        if (mTopBack != null) {
            mTopBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hide() {
        //do nothing
    }

    @Override
    public void setLayoutState(int state) {
        super.setLayoutState(state);
        if (mLayoutState == 1) {
            mTopBack.setVisibility(View.VISIBLE);
            mTopBack.setImageResource(R.drawable.icon_player_back_left);
        } else {
            // Both branches set the same icon; only the visibility rule differs.
            mTopBack.setImageResource(R.drawable.icon_player_back_left);
            mTopBack.setVisibility(mSmallVisiable ? View.VISIBLE : View.GONE);
        }
    }
}
