/*
 * Shows the prompt for playing over a mobile connection and sends ACTION_PLAY_IN_MOBILE when the
 * user taps continue.
 */
package com.draralio.tech.player.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralio.tech.common.util.FSString;
import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.Message;

public class MobileTipController extends AbstractController implements View.OnClickListener{

    private TextView mTip;

    @Override
    protected View initViews(ViewGroup container) {
        ViewGroup contentView = container;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_control_view_mobile, contentView);


        mTip = ((TextView) view.findViewById(R.id.tip));
        TextView continuePlay = ((TextView) view.findViewById(R.id.continue_play));

        continuePlay.setOnClickListener(this);

        // Returns the controller's own layout, not the container it was inflated into.
        return view.findViewById(R.id.player_mobile_ctrl_layout);
    }

    @Override
    public void reset() {

    }

    @Override
    public void setData(PlayData data) {
        super.setData(data);
        // Without data or a selected play the previous tip text stays.
        if (data != null && data.getSelectedPlay() != null){
            long size = data.getSelectedPlay().getSize();
            // A size of zero or less falls back to the tip without a size; otherwise the size from
            // FSString.getFileSize fills the string's placeholder.
            if (size > 0){
                String tip = mContext.getResources().getString(R.string.use_mobile_play);
                mTip.setText(String.format(tip, FSString.getFileSize(size)));
            }else {
                mTip.setText(R.string.use_mobile_play_tip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.continue_play){
            sendMessage(Message.ACTION_PLAY_IN_MOBILE);
        }
    }
}
