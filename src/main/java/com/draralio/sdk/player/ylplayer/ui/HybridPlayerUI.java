/*
 * Minimal overlay with a centre play/pause icon, a loading spinner and a progress bar, driven by
 * the callbacks the base class forwards. Tapping the icon resumes the engine when it is paused or
 * prepared and pauses it otherwise. State changes set the icon and spinner, while progress and
 * reset work is posted to the view's queue so it runs on the UI thread.
 */
package com.draralio.sdk.player.ylplayer.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.draralio.sdk.player.R;
import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.reprotlib.body.player.PlayData;

/**
 * description: player ui for hybrid
 */
public class HybridPlayerUI extends AbsYLPlayerUI {

    private ImageView playIcon;
    private ProgressBar progressBar;
    private ProgressBar loading;


    @Override
    protected View OnCreateView(ViewGroup container) {
        // Inflated with a null parent, so layout attributes on the XML root are not applied; the
        // base createView returns this root for the caller to add.
        rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.yl_hybrid_player_ui,null);
        playIcon = rootView.findViewById(R.id.play_icon);
        progressBar = rootView.findViewById(R.id.video_progress);
        loading = rootView.findViewById(R.id.play_loading);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playerEngine == null || playerEngine.get()==null){
                    return;
                }
                // Any state other than PAUSE or PREPARED, including PREPARING, leads to pause.
                if(playerEngine.get().getPlayerState() == PlayerState.PAUSE ||
                        playerEngine.get().getPlayerState() == PlayerState.PREPARED){
                    playerEngine.get().resume();
                }else {
                    playerEngine.get().pause();
                }
            }
        });
        return rootView;
    }

    @Override
    public int getRootID() {
        return R.id.controller_hybrid;
    }

    int lastMax = 0;
    // the progress bar is only shown for videos longer than 30 seconds
    private void setMax(int max){
        // Skipping an unchanged max avoids re-setting visibility and max on every progress tick.
        if(max == lastMax){
            return;
        }
        lastMax = max;
        // Example: a duration of 25000 hides the bar, while 45000 shows it with max 45000.
        progressBar.setVisibility(max>30*1000?View.VISIBLE:View.GONE);
        progressBar.setMax(max);
    }

    @Override
    public void showBuffer() {
        if(loading!=null){
            loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBuffer() {
        if(loading!=null){
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayStateChange(PlayData playData, PlayerState from, PlayerState to) {
        super.onPlayStateChange(playData, from, to);
        if(rootView==null){
            return;
        }

        // Relies on the numeric order of PlayerState values: states from PREPARED up to but
        // excluding STOP show the icon, PAUSE getting the play image and the rest the pause image;
        // every other state hides it.
        if(to.value>=PlayerState.PREPARED.value && to.value<PlayerState.STOP.value){
            playIcon.setVisibility(View.VISIBLE);
            if(to==PlayerState.PAUSE){
                onPlayerPause();
            }else {
                onPlayerResume(to);
            }
        }else {
            playIcon.setVisibility(View.GONE);
        }
        if(to==PlayerState.PREPARING){
            showBuffer();
        }else {
            hideBuffer();
        }
    }

    protected void onPlayerPause(){
        if(playIcon!=null) playIcon.setImageResource(R.drawable.yl_mp_ic_center_play);
    }

    protected void onPlayerResume(PlayerState playerState){
        if(playIcon!=null)playIcon.setImageResource(R.drawable.yl_mp_ic_center_pause);
    }

    @Override
    public void onProgress(final PlayData playData) {
        super.onProgress(playData);
        if(progressBar!=null){
            // playData is captured and read only when the runnable runs; setMax goes first so the
            // new max is in place before the position is set.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    setMax((int)playData.duration);
                    progressBar.setProgress((int)playData.pos);
                }
            });
        }
    }

    protected void onResetUI(){
        if(progressBar!=null){
            // lastMax is cleared here, so the next video's duration sets visibility and max again.
            lastMax = 0;
            progressBar.setProgress(0);
            // The bar stays hidden until a duration over 30 seconds is reported again.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetUI() {
        super.resetUI();
        if(rootView!=null){
            // Children are reset at once by super, while this view's own reset is deferred to the
            // UI thread.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    onResetUI();
                }
            });
        }
    }

}
