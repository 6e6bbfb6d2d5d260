/*
 * Inflates the playback error layout into the parent and wires its retry text to send
 * ACTION_ERROR_PLAY through the base controller's sendMessage. The error container inside that
 * layout is returned as this controller's view.
 */
package com.draralio.tech.player.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.tech.player.R;
import com.draralio.tech.player.message.Message;

public class PlayErrorController extends AbstractController implements View.OnClickListener {
    @Override
    protected View initViews(ViewGroup parent) {
        // Because a parent is passed, inflate attaches the layout to it and returns the parent, so
        // the lookups below search the parent's whole tree.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_play_error_view, parent);
        view.findViewById(R.id.player_err_retry_text).setOnClickListener(this);
        return view.findViewById(R.id.play_error_ct_layout);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_err_retry_text:
                // retry playback
                sendMessage(Message.ACTION_ERROR_PLAY);
                break;
            default:
                break;
        }
    }

    @Override
    public void reset() {

    }
}
