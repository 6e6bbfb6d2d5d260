/*
 * Full-screen player for a downloaded media item. start passes a MediaEntity and a Play as
 * serializable extras. getParams_2 validates them and finishes on bad input, which onCreate
 * detects through isFinishing. Otherwise initPlayer builds a PlayerView, report sends VIDEO_PLAY
 * with a fresh task id, and play hands the player a one-item LOCAL PlayData carrying the same id.
 * Lifecycle callbacks forward to the player, and both completion and the player's back action
 * close the screen.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.draralio.tech.app.R;
import com.draralio.tech.app.utils.WindowUtil;
import com.draralio.tech.common.util.ToastUtil;
import com.draralio.tech.player.core.PlayerListener;
import com.draralio.tech.player.core.PlayerView;
import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.provider.net.entity.Page;
import com.draralio.tech.provider.net.entity.media.MediaEntity;
import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.provider.net.report.ReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class LocalPlayerActivity extends BaseActivity implements PlayerListener.OnCompletionListener {
    public static final String DATA = "data";
    public static final String PLAY = "play";

    private PlayerView mPlayerView;
    private MediaEntity mEntity;
    private Play mPlay;
    private String mTaskId;

    public static void start(Context context, MediaEntity entity, Play play) {
        Intent intent = new Intent(context, LocalPlayerActivity.class);
        intent.putExtra(DATA, entity);
        intent.putExtra(PLAY, play);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_localplayer);
        WindowUtil.disableSwipeBack(this);
        getParams_2();
        // 参数不合法时已结束页面，不再初始化播放
        if (isFinishing()) {
            return;
        }
        initPlayer();
        report();
        play();
    }

    private void getParams_2(){
        // With no DATA extra, it toasts and finishes. With DATA present, the id, the name, the
        // Play and its uri must all be non-null.
        if (getIntent() != null && getIntent().getSerializableExtra(DATA) != null){
            mEntity = (MediaEntity) getIntent().getSerializableExtra(DATA);
            mPlay = (Play) getIntent().getSerializableExtra(PLAY);
            if (mEntity == null || mEntity.getId() == null || mEntity.getName() == null ||
                mPlay == null || mPlay.getUri() == null) {
                ToastUtil.show(this, R.string.param_illegal);
                finish();
                return;
            }
        }else{
            ToastUtil.show(this,R.string.param_illegal);
            finish();
        }
    }

    private void initPlayer() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        // Clears the container and destroys any earlier player so repeated calls do not leave two
        // players alive.
        container.removeAllViews();
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
        mPlayerView = new PlayerView(container.getContext());
        // -1 is MATCH_PARENT for both sizes; index 0 places the player beneath any other children.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        container.addView(mPlayerView, 0, params);
        mPlayerView.setOnCompletionListener(this);
        mPlayerView.setOnBackListener(() -> finish());
    }

    private void report() {
        // The task id must be set before play, which copies it into PlayData so the play and the
        // report share one id.
        mTaskId = UUID.randomUUID().toString();
        Map<String, String> params = new HashMap<>();
        params.put("videoid", mEntity.getId());
        params.put("referpage", Page.MY_DOWNLOADPAGE.getName());
        params.put("referaction", "click");
        params.put("taskid", mTaskId);
        // "1" marks this report as local playback.
        params.put("local", "1");
        ReportUtil.instance().report(ReportUtil.EVENT.VIDEO_PLAY, params);
    }

    private void play() {
        PlayData playData = new PlayData(mEntity.getId());
        // The play list holds only the single local Play, so no definition is selected.
        List<Play> playList = new ArrayList<>();
        playList.add(mPlay);
        playData.setPlayList(playList);
        playData.setCurrentDefinition("");
        playData.setTitle(mEntity.getName());
        playData.setTaskId(mTaskId);
        playData.setType(PlayData.Type.LOCAL);
        mPlayerView.setLayoutState(1);
        mPlayerView.play(playData);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer, PlayData data) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mPlayerView is null when bad params made onCreate return early, yet onResume, onPause
        // and onDestroy still run, hence these checks.
        if (mPlayerView != null) {
            mPlayerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
        }
    }

}
