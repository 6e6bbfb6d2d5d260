/*
 * A reduced form of the center controls: it inflates the same center layout, then hides back,
 * More, next, and the definition label and list, and lets the title wrap to two lines. Play/pause,
 * the seek bar with its times, and expand remain. setData fills the title, times and progress but
 * does not touch definitions. setLayoutState type 1 shows back and the shrink icon, and both back
 * and expand send ACTION_FULL_OR_SMALL.
 */
package com.draralio.tech.player.viewcontroller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.common.util.TimeUtil;
import com.draralio.tech.player.R;
import com.draralio.tech.player.adapter.viewholder.PlayItemViewHolder;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.Message;

public class PlayPauseControllerHome extends AbstractController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Package-private, unlike the other views; hidden in initViews until setLayoutState changes
     * it.
     */
    View mBack;
    private TextView mTitle;
    private ImageView mPlayBtn;
    private ImageView mMore;
    private SeekBar mProgressBar;
    private TextView mPlayTime;
    private TextView mTotalTime;
    private ImageView mExtendBtn;
    private TextView mDefinitionText;
    private RecyclerView mDefinitionRecycler;
    private int mCurrentDrawable;
    private int mPlayState = 2;
    private PlayItemViewHolder mItemViewHolder;
    private MultiAdapter multiAdapter;

    @Override
    protected View initViews(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_control_view_center, parent);
        initViews(view);
        initListeners();
        return view.findViewById(R.id.player_center_ctrl_layout);
    }

    private void initViews(View view) {
        mBack = view.findViewById(R.id.top_player_goback);
        mBack.setVisibility(View.GONE);
        mTitle = (TextView) view.findViewById(R.id.media_title);
        mTitle.setMaxLines(2);
        mTitle.setSingleLine(false);
        mTitle.setVisibility(View.VISIBLE);
        mMore = (ImageView) view.findViewById(R.id.top_player_more);
        mMore.setVisibility(View.GONE);
        // The next button is kept only as a local so it can be hidden; it gets no listener, and
        // nothing in this class shows it again.
        ImageView mPlayNextBtn = (ImageView) view.findViewById(R.id.player_play_next);
        mPlayNextBtn.setVisibility(View.GONE);
        mPlayBtn = (ImageView) view.findViewById(R.id.player_play_btn);
        mCurrentDrawable = R.drawable.icon_mp_center_pause;
        mPlayBtn.setBackgroundResource(mCurrentDrawable);
        mProgressBar = (SeekBar) view.findViewById(R.id.progress_bar);
        mPlayTime = (TextView) view.findViewById(R.id.play_time);
        mTotalTime = (TextView) view.findViewById(R.id.total_time);
        mExtendBtn = (ImageView) view.findViewById(R.id.btn_expand);
        mDefinitionText = (TextView) view.findViewById(R.id.definition);
        mDefinitionText.setVisibility(View.GONE);
        mDefinitionRecycler = (RecyclerView) view.findViewById(R.id.layout_definition);
        mDefinitionRecycler.setVisibility(View.GONE);
    }


    private void initListeners() {
        // More and the definition text get listeners but stay hidden, and onClick only handles
        // play, expand and back.
        mBack.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mExtendBtn.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
        mDefinitionText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.player_play_btn) {
            // The tap does not change mPlayState; the next action follows only from setPlayState.
            if (mPlayState == 2) {
                sendMessage(Message.ACTION_PAUSE);
            } else {
                sendMessage(Message.ACTION_PLAY);
            }
        }

        if (v.getId() == R.id.btn_expand) {
            if ((Activity) mContext != null) {
                sendMessage(Message.ACTION_FULL_OR_SMALL);
            }
        }

        if (v.getId() == R.id.top_player_goback) {
            // Back is only visible in type 1, where it leaves that state like the shrink icon.
            if ((Activity) mContext != null) {
                sendMessage(Message.ACTION_FULL_OR_SMALL);
            }
        }

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mPlayData == null) return;
        // Converts the bar's 0–100 value to a position, e.g. duration 60000 at progress 25 gives
        // 15000. This runs on every change, including setProgress calls from setData.
        int target = (int) (mPlayData.getDuration() * progress / 100);
        mPlayTime.setText(TimeUtil.convertTime(target));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        sendMessage(Message.ACTION_SEEK_BEGIN);
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Without data no SEEK_END is sent, although SEEK_BEGIN went out when tracking started.
        if (mPlayData == null) return;
        int p = seekBar.getProgress();
        int target = (int) (mPlayData.getDuration() * p / 100);
        sendMessage(Message.ACTION_SEEK_END, target);
    }

    @Override
    public void setLayoutState(int type) {
        // Any type other than 1 hides back again and restores the expand icon.
        if (type == 1) {
            mExtendBtn.setImageResource(R.drawable.icon_player_shrink);
            mBack.setVisibility(View.VISIBLE);
        } else {
            mBack.setVisibility(View.GONE);
            mExtendBtn.setImageResource(R.drawable.icon_player_expand);
        }
    }


    public void setPlayState(int playState) {
        this.mPlayState = playState;
        // A value of 2 gives the pause icon and makes the next tap pause; any other value gives
        // the play icon.
        if (playState == 2) {
            mCurrentDrawable = R.drawable.icon_mp_center_pause;
        } else {
            mCurrentDrawable = R.drawable.icon_mp_center_play;
        }
        mPlayBtn.setBackgroundResource(mCurrentDrawable);
    }


    @Override
    public void setData(PlayData data) {
        super.setData(data);
        // Runs only after initViews and with a nonzero duration, the divisor below. For example,
        // position 15000 of 60000 gives progress 25.
        if (data != null && data.getDuration() != 0 && mPlayTime != null && mProgressBar != null) {
            mTitle.setText(data.getTitle());
            long currentPos = data.getCurrentPos();
            mPlayTime.setText(TimeUtil.convertTime((int) currentPos));
            int p = (int) (currentPos * 100 / mPlayData.getDuration());
            mProgressBar.setProgress(p);
            mProgressBar.setSecondaryProgress(data.getBufferPercent());

            mTotalTime.setText(TimeUtil.convertTime((int) mPlayData.getDuration()));
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Keeps the definition list closed after hide, as initViews left it.
        if (mDefinitionRecycler != null) {
            mDefinitionRecycler.setVisibility(View.GONE);
        }
    }


    @Override
    public void reset() {
        // Clears the texts and progress and resets the state flag to 2; the button icon is left as
        // it is until setPlayState runs.
        mTitle.setText("");
        mProgressBar.setProgress(0);
        mPlayTime.setText("");
        mTotalTime.setText("");
        mPlayState = 2;
    }


}
