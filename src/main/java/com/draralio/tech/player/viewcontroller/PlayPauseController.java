/*
 * Main center playback controls: title, play/pause, previous and next, a seek bar with elapsed and
 * total time, expand/shrink, a More button and a definition picker list. The owner pushes state in
 * through setData, setPlayState and setLayoutState. User actions leave as Message actions through
 * the base sendMessage, with seek positions and definition codes attached. setData depends on
 * initViews having run, since that is where the definition adapter and view holder it compares
 * against are built. State 2 is the one where the button shows the pause icon and a tap sends
 * ACTION_PAUSE.
 */
package com.draralio.tech.player.viewcontroller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draralio.tech.app.adapter.MultiAdapter;
import com.draralio.tech.common.util.TimeUtil;
import com.draralio.tech.player.R;
import com.draralio.tech.player.adapter.viewholder.PlayItemViewHolder;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.Message;
import com.draralio.tech.player.util.PlayerCache;
import com.draralio.tech.provider.net.entity.media.Play;

public class PlayPauseController extends AbstractController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView mTitle;
    private ImageView mPlayBtn;
    private ImageView mMore;
    private ImageView mPlayNextBtn;
    private ImageView mPlayPreBtn;
    private SeekBar mProgressBar;
    private TextView mPlayTime;
    private TextView mTotalTime;
    private ImageView mExtendBtn;
    private TextView mDefinitionText;
    private RecyclerView mDefinitionRecycler;
    private int mCurrentDrawable;
    /**
     * Starts at 2, matching the pause icon set in initViews, so the first tap pauses.
     */
    private int mPlayState = 2;
    /**
     * Holds the definition the list last marked as current; setData compares against it to decide
     * whether to redraw.
     */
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
        mTitle = (TextView) view.findViewById(R.id.media_title);
        mMore = (ImageView) view.findViewById(R.id.top_player_more);
        mPlayBtn = (ImageView) view.findViewById(R.id.player_play_btn);
        mPlayNextBtn = (ImageView) view.findViewById(R.id.player_play_next);
        mPlayPreBtn = (ImageView) view.findViewById(R.id.player_play_pre);
        // Previous is offered only when PlayerCache has entries; show() repeats this check each
        // time the controls appear.
        mPlayPreBtn.setVisibility(PlayerCache.isEmpty() ? View.GONE : View.VISIBLE);
        mCurrentDrawable = R.drawable.icon_mp_center_pause;
        mPlayBtn.setBackgroundResource(mCurrentDrawable);
        mProgressBar = (SeekBar) view.findViewById(R.id.progress_bar);
        mPlayTime = (TextView) view.findViewById(R.id.play_time);
        mTotalTime = (TextView) view.findViewById(R.id.total_time);
        mExtendBtn = (ImageView) view.findViewById(R.id.btn_expand);
        mDefinitionText = (TextView) view.findViewById(R.id.definition);
        mDefinitionRecycler = (RecyclerView) view.findViewById(R.id.layout_definition);
        initDefinition();
    }


    private void initListeners() {
        mMore.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        mPlayNextBtn.setOnClickListener(this);
        mPlayPreBtn.setOnClickListener(this);
        mExtendBtn.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
        mDefinitionText.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_expand) {
            if ((Activity) mContext != null) {
                sendMessage(Message.ACTION_FULL_OR_SMALL);
            }
        }

        if (v.getId() == R.id.top_player_more) {
            //更多
            sendMessage(Message.ACTION_MORE);
        }

        // The tap does not change mPlayState; the icon and the next action follow only from
        // setPlayState.
        if (v.getId() == R.id.player_play_btn) {
            //播放暂停按钮
            if (mPlayState == 2) {
                sendMessage(Message.ACTION_PAUSE);
            } else {
                sendMessage(Message.ACTION_PLAY);
            }
        }

        if (v.getId() == R.id.definition) {
            //清晰度
            mDefinitionRecycler.setVisibility(mDefinitionRecycler.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        if (v.getId() == R.id.player_play_next) {
            // Next is sent only when the data names a next video, matching the visibility rule in
            // show(). Previous is sent without a check, with whatever mPlayData holds.
            if (mPlayData != null && !TextUtils.isEmpty(mPlayData.getNextVideoId()))
                sendMessage(Message.ACTION_PLAY_NEXT, mPlayData);
        }

        if (v.getId() == R.id.player_play_pre) {
            sendMessage(Message.ACTION_PLAY_PRE, mPlayData);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mPlayData == null) return;
        // Converts the bar's 0–100 value to a position in duration units, e.g. duration 200000 at
        // progress 50 gives 100000. Because fromUser is ignored, this also runs for setProgress
        // calls from setData.
        int target = (int) (mPlayData.getDuration() * progress / 100);
        mPlayTime.setText(TimeUtil.convertTime(target));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        sendMessage(Message.ACTION_SEEK_BEGIN);
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // With no data, SEEK_BEGIN has already gone out from onStartTrackingTouch but no SEEK_END
        // follows.
        if (mPlayData == null) return;
        int p = seekBar.getProgress();
        int target = (int) (mPlayData.getDuration() * p / 100);
        sendMessage(Message.ACTION_SEEK_END, target);
    }


    @Override
    public void setLayoutState(int type) {
        // Type 1 shows the definition label and the shrink icon and hides More. Any other type
        // does the reverse and also closes an open definition list. The title stays visible in
        // both.
        if (type == 1) {
            mTitle.setVisibility(View.VISIBLE);
            mMore.setVisibility(View.GONE);

            mDefinitionText.setVisibility(View.VISIBLE);
            mExtendBtn.setImageResource(R.drawable.icon_player_shrink);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mMore.setVisibility(View.VISIBLE);

            mDefinitionText.setVisibility(View.GONE);
            mDefinitionRecycler.setVisibility(View.GONE);
            mExtendBtn.setImageResource(R.drawable.icon_player_expand);
        }
    }


    public void setPlayState(int playState) {
        this.mPlayState = playState;
        if (playState == 2) {
            mCurrentDrawable = R.drawable.icon_mp_center_pause;
        } else {
            mCurrentDrawable = R.drawable.icon_mp_center_play;
        }
        mPlayBtn.setBackgroundResource(mCurrentDrawable);
    }


    public void showMore(boolean visiable) {
        mMore.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setData(PlayData data) {
        super.setData(data);
        // mPlayTime and mProgressBar stay null until initViews runs, and that is also where the
        // view holder and adapter used below are created, so this check keeps the method from
        // running too early. A zero duration is skipped because it is the divisor below.
        if (data != null && data.getDuration() != 0 && mPlayTime != null && mProgressBar != null) {
            // Local items hide the expand button, and no method in this class makes it visible
            // again.
            if (PlayData.Type.LOCAL.equals(data.getType())) {
                mExtendBtn.setVisibility(View.GONE);
            }
            mTitle.setText(data.getTitle());
            long currentPos = data.getCurrentPos();
            mPlayTime.setText(TimeUtil.convertTime((int) currentPos));
            // Percent played, computed in long: 45000 * 100 / 90000 gives 50. The secondary
            // progress takes the buffer percent as given.
            int p = (int) (currentPos * 100 / mPlayData.getDuration());
            mProgressBar.setProgress(p);
            mProgressBar.setSecondaryProgress(data.getBufferPercent());

            mTotalTime.setText(TimeUtil.convertTime((int) mPlayData.getDuration()));
            // The list is redrawn only when the current definition differs from the one the view
            // holder last marked. The label is then refreshed from the selected play, if one is
            // set.
            if (!TextUtils.equals(mPlayData.getCurrentDefinition(), mItemViewHolder.getDefinition())) {
                mItemViewHolder.setDefinition(mPlayData.getCurrentDefinition());
                multiAdapter.notifyDataSetChanged();
                if (mPlayData.getSelectedPlay() != null)
                    mDefinitionText.setText(mPlayData.getSelectedPlay().getName());
            }
            // The lists are compared with !=, that is by reference, so any new list object reloads
            // through updateDefinitionView, even one with equal contents.
            if (multiAdapter.getItems() != data.getPlayList()) {
                updateDefinitionView();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (mPlayData != null && !TextUtils.isEmpty(mPlayData.getNextVideoId())) {
            mPlayNextBtn.setVisibility(View.VISIBLE);
        } else {
            mPlayNextBtn.setVisibility(View.GONE);
        }
        mPlayPreBtn.setVisibility(PlayerCache.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void initDefinition() {
        multiAdapter = new MultiAdapter();
        mItemViewHolder = new PlayItemViewHolder();
        multiAdapter.register(mItemViewHolder);
        multiAdapter.setOnItemClickListener(new MultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                mDefinitionRecycler.setVisibility(View.GONE);
                // The list is closed first, so every tap hides it. Out-of-range taps send nothing.
                if (position >= multiAdapter.getItems().size()) return;
                Play play = (Play) multiAdapter.getItems().get(position);
                // A tap on the play whose code matches the selected one ends here. Any other
                // play's code goes out with ACTION_CHANGE_DEFINITION.
                if (mPlayData.getSelectedPlay() != null && TextUtils.equals(play.getCode(), mPlayData.getSelectedPlay().getCode())) {
                    return;
                }
                sendMessage(Message.ACTION_CHANGE_DEFINITION, play.getCode());
            }
        });
        mDefinitionRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        mDefinitionRecycler.setAdapter(multiAdapter);
    }

    private void updateDefinitionView() {
        // The view holder's definition is set before the new play list is loaded into the adapter.
        // The label then follows the selected play, if one is set.
        mItemViewHolder.setDefinition(mPlayData.getCurrentDefinition());
        multiAdapter.set(mPlayData.getPlayList());
        if (mPlayData.getSelectedPlay() != null)
            mDefinitionText.setText(mPlayData.getSelectedPlay().getName());
    }


    @Override
    public void hide() {
        super.hide();
        // Closes the definition list so it is not left open when the controls next appear; the
        // null check covers a hide before initViews.
        if (mDefinitionRecycler != null) {
            mDefinitionRecycler.setVisibility(View.GONE);
        }
    }


    @Override
    public void reset() {
        // Clears the texts and progress and sets the state back to 2 without changing the button
        // icon. The definition list and its label are left as they are.
        mTitle.setText("");
        mProgressBar.setProgress(0);
        mPlayTime.setText("");
        mTotalTime.setText("");
        mPlayState = 2;
    }


}
