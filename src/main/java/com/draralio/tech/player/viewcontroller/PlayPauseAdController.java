/*
 * Controls shown during an ad: a horizontal progress bar filled from each PlayData update, and a
 * volume icon that toggles mute. The icon resource id in mCurrentVolumeDrawable doubles as the
 * mute state, so each tap flips both the icon and the ACTION_MUTE flag sent to the player.
 */
package com.draralio.tech.player.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.Message;

public class PlayPauseAdController extends AbstractController implements View.OnClickListener {
    private ProgressBar mProgressBar;
    private ImageView mVolumeView;
    /**
     * Starts at the muted icon id; the click handler compares against this value to pick the next
     * state.
     */
    private int mCurrentVolumeDrawable;

    @Override
    protected View initViews(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_control_view_ad, parent);
        initViews(view);
        initListeners();
        return view.findViewById(R.id.player_ad_ctrl_layout);
    }

    private void initViews(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.player_horizon_progress);
        mVolumeView = (ImageView) view.findViewById(R.id.player_ad_volume);
        mCurrentVolumeDrawable = R.drawable.ic_player_volume_mute;
    }


    private void initListeners() {
        mVolumeView.setOnClickListener(this);
    }


    @Override
    public void setData(PlayData data) {
        super.setData(data);
        // A zero duration is skipped because it is the divisor below. The divisor is read from
        // mPlayData rather than data, so the base setData has to leave the two equal for this
        // check to cover it. The ratio is computed in long because currentPos is long, e.g. 30000
        // * 100 / 120000 gives 25.
        if (data != null && data.getDuration() != 0 && mProgressBar != null) {
            long currentPos = data.getCurrentPos();
            int p = (int) (currentPos * 100 / mPlayData.getDuration());
            mProgressBar.setProgress(p);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // While the mute icon shows, a tap sends ACTION_MUTE with false to unmute and switches
            // to the volume icon; otherwise it sends true and goes back to the mute icon.
            case R.id.player_ad_volume:
                // toggle volume and swap the icon
                if (mCurrentVolumeDrawable == R.drawable.ic_player_volume_mute) {
                    sendMessage(Message.ACTION_MUTE, false);
                    mCurrentVolumeDrawable = R.drawable.ic_player_volume;
                    mVolumeView.setImageResource(mCurrentVolumeDrawable);
                } else {
                    sendMessage(Message.ACTION_MUTE, true);
                    mCurrentVolumeDrawable = R.drawable.ic_player_volume_mute;
                    mVolumeView.setImageResource(mCurrentVolumeDrawable);
                }
                break;
                default:
                    break;
        }
    }

    @Override
    public void reset() {

    }
}
