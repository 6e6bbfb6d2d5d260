/*
 * Shows a mute toggle button and reports each tap as ACTION_MUTE with a boolean. The current icon
 * resource is the only toggle state: while the mute icon shows, a tap sends true and switches to
 * the volume icon, and the next tap sends false and switches back.
 */
package com.draralio.tech.player.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draralio.tech.player.R;
import com.draralio.tech.player.message.Message;

public class MuteController extends AbstractController implements View.OnClickListener{
    private ImageView mMuteIv;
    private int mCurrentVolumeDrawable;

    @Override
    protected View initViews(ViewGroup container) {
        ViewGroup contentView = container;
        View view = LayoutInflater.from(contentView.getContext()).inflate(R.layout.layout_controll_mute, contentView);
        // Calls the private overload that takes a View, not this method again.
        initViews(view);
        initListeners();
        return view.findViewById(R.id.iv_mute);
    }

    private void initViews(View view){
        mMuteIv = (ImageView) view.findViewById(R.id.iv_mute);
        // Starts in the mute-icon state, so the first tap sends true.
        mCurrentVolumeDrawable = R.drawable.ic_player_volume_mute;
        mMuteIv.setImageResource(R.drawable.ic_player_volume_mute);
    }

    private void initListeners(){
        mMuteIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_mute) {
            if (mCurrentVolumeDrawable == R.drawable.ic_player_volume_mute) {
                sendMessage(Message.ACTION_MUTE,true);
                mCurrentVolumeDrawable = R.drawable.ic_player_volume;
                mMuteIv.setImageResource(mCurrentVolumeDrawable);
            } else {
                sendMessage(Message.ACTION_MUTE,false);
                mCurrentVolumeDrawable = R.drawable.ic_player_volume_mute;
                mMuteIv.setImageResource(mCurrentVolumeDrawable);
            }
        }
    }

    /**
     * Empty, so the icon and toggle state survive a reset.
     */
    @Override
    public void reset() {

    }
}
