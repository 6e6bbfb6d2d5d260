/*
 * Self-contained live player widget. Construction inflates the layout, loads the native player
 * libraries, finds the video view, builds a controller bound to it and registers that controller
 * as the view's prepared, error and completion listener. Callers then pass a Play to play and
 * forward the host's pause, resume and destroy, each delegated to the controller. Destroy also
 * ends the native profiling started during setup.
 */
package com.draralio.tech.player.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.draralio.tech.provider.net.entity.media.Play;
import com.draralio.tech.player.R;
import com.draralio.tech.player.widget.IjkVideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LivePlayerView extends RelativeLayout {

    private final Context mContext;
    private IjkVideoView mPlayerView;
    private LivePlayerController mPlayerController;


    public LivePlayerView(Context context) {
        this(context,null);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three init steps must run in this order: the controller needs the video view found in
     * initViews, and initListener needs both.
     */
    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        initViews();
        initPlayerController();
        initListener();
    }


    // ===========================================================
    // 初始化
    // ===========================================================

    private void initViews(){
        LayoutInflater.from(mContext).inflate(R.layout.layout_live_player,this);
        initPlayer();
    }

    private void initPlayer(){
        // loadLibrariesOnce loads the native libraries only on its first call, so later views
        // don't reload them; the profile begun here is ended in onDestroy.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mPlayerView = (IjkVideoView) findViewById(R.id.video_view);
        mPlayerView.setRender();
    }

    private void initPlayerController() {
        mPlayerController = new LivePlayerController(mContext);
        mPlayerController.setPlayer(mPlayerView);
    }

    private void initListener() {
        mPlayerView.setOnPreparedListener(mPlayerController);
        mPlayerView.setOnErrorListener(mPlayerController);
        mPlayerView.setOnCompletionListener(mPlayerController);
    }


    // ===========================================================
    // 播放
    // ===========================================================

    public void play(Play play) {
        mPlayerController.play(play);
    }


    // ===========================================================
    // 生命周期
    // ===========================================================

    public void onPause() {
        if (mPlayerController != null) {
            mPlayerController.onPagePause();
        }
    }

    public void onResume() {
        if (mPlayerController != null) {
            mPlayerController.onPageResume();
        }
    }

    public void onDestroy(){
        if (mPlayerController != null) {
            mPlayerController.onDestroy();
        }
        // Runs even when there is no controller, pairing with native_profileBegin in initPlayer.
        IjkMediaPlayer.native_profileEnd();
    }
}
