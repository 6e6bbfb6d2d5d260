/*
 * Runs the compact center overlay of a video player: a play/pause button, an expand/shrink button,
 * a seek bar, and the played and total time labels. The back, title, more, next and definition
 * views are hidden. `initViews` inflates the layout, binds the views and registers listeners, and
 * it must run before any other method touches a view. Taps and seek-bar drags become `Message`
 * actions sent through `sendMessage`. `setData`, `setPlayState` and `setLayoutState` push the
 * player's state back into the views. `mPlayState` is shared between `setPlayState` and `onClick`
 * to decide whether the button pauses or plays.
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

import com.draralio.tech.common.util.TimeUtil;
import com.draralio.tech.player.R;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.Message;

public class PlayPauseControllerSmall extends AbstractController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    //返回
    View mBack;
    //更多
    private ImageView mMore;
    //视频标题
    private TextView mTitle;
    //播放暂停
    private ImageView mPlayBtn;
    //清晰度文字
    private TextView mDefinitionText;
    //进度条
    private SeekBar mProgressBar;
    //时间
    private TextView mPlayTime, mTotalTime;
    //扩展或缩小
    private ImageView mExtendBtn;
    //暂停播放当前状态
    private int mCurrentDrawable;
    //播放状态
    private int mPlayState = 2;
    public PlayPauseControllerSmall() {
    }

    @Override
    protected View initViews(ViewGroup rootView) {
        // Passing a non-null parent to `inflate` attaches the layout and returns that parent, so
        // `root` is `rootView` itself. The lookups search the whole container, and only the center
        // control layout is handed back as this controller's view.
        View root = LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_control_view_center, rootView);
        initViews(root);
        initListeners();
        return root.findViewById(R.id.player_center_ctrl_layout);
    }
    //清晰度
    private RecyclerView mDefinitionRecycler;

    /**
     * The button starts on the pause icon to match the initial `mPlayState` of 2.
     */
    private void initViews(View root) {
        mBack = root.findViewById(R.id.top_player_goback);
        mBack.setVisibility(View.GONE);
        mTitle = root.findViewById(R.id.media_title);
        mTitle.setVisibility(View.GONE);
        mMore = root.findViewById(R.id.top_player_more);
        mMore.setVisibility(View.GONE);
        root.findViewById(R.id.player_play_next).setVisibility(View.GONE);
        mPlayBtn = root.findViewById(R.id.player_play_btn);
        mCurrentDrawable = R.drawable.icon_mp_center_pause;
        mPlayBtn.setBackgroundResource(mCurrentDrawable);
        mProgressBar = root.findViewById(R.id.progress_bar);
        mPlayTime = root.findViewById(R.id.play_time);
        mTotalTime = root.findViewById(R.id.total_time);
        mExtendBtn = root.findViewById(R.id.btn_expand);
        mDefinitionText = root.findViewById(R.id.definition);
        mDefinitionText.setVisibility(View.GONE);
        mDefinitionRecycler = root.findViewById(R.id.layout_definition);
        mDefinitionRecycler.setVisibility(View.GONE);
    }

    private void initListeners() {
        mMore.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mExtendBtn.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
        mDefinitionText.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // When the state is 2 (the state that shows the pause icon), a tap sends `ACTION_PAUSE`;
        // any other state sends `ACTION_PLAY`.
        if(view.getId() == R.id.player_play_btn){
            if(mPlayState == 2){
                sendMessage(Message.ACTION_PAUSE);
            }else {
                sendMessage(Message.ACTION_PLAY);
            }
        }
        if(view.getId() == R.id.btn_expand){
            // The full/small toggle is sent only when `mContext` is non-null.
            if((Activity)mContext != null){
                sendMessage(Message.ACTION_FULL_OR_SMALL);
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress can change before any `setData` call, so the label update is skipped until
        // there is data to scale by.
        if(mPlayData == null)
            return;
        // Progress is read as a percentage of the duration: a duration of 200000 at progress 25
        // gives 50000. Only the label moves while dragging; the seek itself waits for release.
        int playTime = (int) (mPlayData.getDuration() * progress / 100);
        mPlayTime.setText(TimeUtil.convertTime(playTime));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // `ACTION_SEEK_BEGIN` fires on touch-down so the receiver knows a drag has started before
        // the `ACTION_SEEK_END` target arrives.
        sendMessage(Message.ACTION_SEEK_BEGIN);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mPlayData == null)
            return;
        int progress = seekBar.getProgress();
        // The target position uses the same percentage formula as the label, so the seek lands on
        // the time that was shown when the finger lifted.
        sendMessage(Message.ACTION_SEEK_END, (int)(mPlayData.getDuration() * progress / 100));
    }

    @Override
    public void setLayoutState(int layoutState) {
        // Layout state 1 shows the shrink icon; any other value shows the expand icon.
        if(layoutState == 1){
            mExtendBtn.setImageResource(R.drawable.icon_player_shrink);
        }else{
            mExtendBtn.setImageResource(R.drawable.icon_player_expand);
        }
    }

    /**
     * Stores the state for `onClick` and swaps the icon: 2 shows pause, everything else shows
     * play.
     */
    public void setPlayState(int playState){
        this.mPlayState = playState;
        if(playState == 2){
            mCurrentDrawable = R.drawable.icon_mp_center_pause;
        }else {
            mCurrentDrawable = R.drawable.icon_mp_center_play;
        }
        mPlayBtn.setBackgroundResource(mCurrentDrawable);
    }

    @Override
    public void setData(PlayData playData) {
        super.setData(playData);
        // A zero duration is rejected because the progress percentage below divides by it. Missing
        // views mean `initViews` has not run yet.
        if(playData == null || playData.getDuration() == 0 || mPlayTime == null || mProgressBar == null){
            return;
        }
        mTitle.setText(playData.getTitle());
        long current = playData.getCurrentPos();
        mPlayTime.setText(TimeUtil.convertTime((int)current));
        // With `current` at 30000 and a duration of 120000, this gives 30000 * 100 / 120000 = 25.
        // Multiplying before dividing keeps integer truncation from zeroing the result.
        mProgressBar.setProgress((int)(current * 100 / mPlayData.getDuration()));
        // The buffer percent goes straight into the secondary progress, on the same 0–100 scale as
        // the main progress.
        mProgressBar.setSecondaryProgress(playData.getBufferPercent());
        //把总时长显示在时间条上
        mTotalTime.setText(TimeUtil.convertTime((int)mPlayData.getDuration()));
    }

    @Override
    public void hide() {
        // Besides the base hide, this collapses the definition list so it is not left open.
        super.hide();
        if(mDefinitionRecycler != null){
            mDefinitionRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        // Clears the texts and the progress and restores `mPlayState` to its initial 2, which
        // `onClick` reads on the next tap.
        mTitle.setText("");
        mProgressBar.setProgress(0);
        mPlayTime.setText("");
        mTotalTime.setText("");
        mPlayState = 2;
    }
}
