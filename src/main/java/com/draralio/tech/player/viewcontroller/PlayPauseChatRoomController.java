/*
 * Play/pause control for the chat room layout: one button whose icon follows the state given to
 * setPlayState. Taps send ACTION_PAUSE or ACTION_PLAY and dim or clear the controller's content
 * background. State 2 is the one that shows the pause icon and pauses on tap.
 */
package com.draralio.tech.player.viewcontroller;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draralio.tech.player.R;
import com.draralio.tech.player.message.Message;

public class PlayPauseChatRoomController extends AbstractController implements View.OnClickListener {

    private ImageView mPlayBtn;
    private int mPlayState;

    @Override
    protected View initViews(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_control_view_left, parent);
        initViews(view);
        initListeners();
        return view.findViewById(R.id.player_left_ctrl_layout);
    }

    private void initViews(View view) {
        mPlayBtn = (ImageView) view.findViewById(R.id.player_play_btn);
    }


    private void initListeners() {
        mPlayBtn.setOnClickListener(this);
    }


    @Override
    public void reset() {
        // Only the flag changes here; the button keeps its current icon until setPlayState runs.
        mPlayState = 2;
    }


    public void setPlayState(int playState) {
        this.mPlayState = playState;
        int resId = playState == 2 ? R.drawable.ic_lib_pause : R.drawable.ic_lib_play;
        mPlayBtn.setBackgroundResource(resId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_play_btn:
                // A tap does not change mPlayState, so a second tap sends the same action and
                // background unless setPlayState is called in between.
                if (mPlayState == 2) {
                    //暂停
                    sendMessage(Message.ACTION_PAUSE);
                    mContentView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_trans_black));
                } else {
                    mContentView.setBackgroundColor(Color.TRANSPARENT);
                    sendMessage(Message.ACTION_PLAY);
                }
                break;
                default:
                    break;
        }
    }
}
