/*
 * Composite base for player UI layers: a subclass builds its own root in OnCreateView, and child
 * UIs registered through itemUI are attached beneath that root when createView runs. Engine
 * binding, fullscreen changes, play-state, progress, speed, volume and reset events are forwarded
 * to each registered child in registration order, so one call on the top node reaches the whole
 * tree. Children must be registered before createView for their views to be added.
 */
package com.draralio.sdk.player.ylplayer.ui;

import android.view.View;
import android.view.ViewGroup;

import com.draralio.sdk.player.ylplayer.PlayerState;
import com.draralio.sdk.player.ylplayer.engine.IYLPlayerEngine;
import com.draralio.sdk.reprotlib.body.player.PlayData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Description: play ui
 */
public abstract class AbsYLPlayerUI implements IYLPlayerUI {

    /**
     * Held weakly, so get() may return null once the engine is collected and each use must check
     * for that.
     */
    protected WeakReference<IYLPlayerEngine> playerEngine;
    /**
     * Stays null until the first itemUI call, which is why every forwarding method checks it
     * first.
     */
    protected ArrayList<IYLPlayerUI> itemUIs;
    protected boolean seekEnable = true;

    protected View rootView;

    /**
     * create view, then attach the item views to it
     */
    @Override
    public View createView(ViewGroup parent){
        rootView = OnCreateView(parent);
        if(itemUIs!=null){
            for(IYLPlayerUI ui : itemUIs){
                View view = ui.getView();
                // A child whose view already exists is reused rather than rebuilt; otherwise it is
                // built with this root as its parent.
                if(view==null){
                    // rootView must be a ViewGroup whenever children exist, or these casts throw
                    // ClassCastException.
                    view = ui.createView((ViewGroup)rootView);
                }
                if(view!=null){
                    ((ViewGroup)rootView).addView(view);
                }
            }
        }
        return rootView;
    }

    public View getView(){
        return rootView;
    }

    protected abstract View OnCreateView(ViewGroup container);

    /**
     * add item view
     */
    @Override
    public IYLPlayerUI itemUI(IYLPlayerUI itemUI) {
        if (itemUIs == null){
            itemUIs = new ArrayList<>();
        }
        itemUIs.add(itemUI);
        return this;
    }

    @Override
    public void hide(){
        if(rootView!=null)rootView.setVisibility(View.GONE);
    }

    @Override
    public void show(){
        if(rootView!=null)rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBuffer(){

    }

    @Override
    public void hideBuffer(){

    }

    public IYLPlayerUI setSeekEnable(boolean seekEnable) {
        this.seekEnable  = seekEnable;
        return this;
    }

    public boolean isSeekEnable() {
        return seekEnable;
    }

    @Override
    public void onFull() {
        if(itemUIs==null)return;
        for(IYLPlayerUI ui : itemUIs){
            ui.onFull();
        }
    }

    @Override
    public void onExitFull() {
        if(itemUIs==null)return;
        for(IYLPlayerUI ui : itemUIs){
            ui.onExitFull();
        }
    }

    @Override
    public IYLPlayerUI playerEngine(IYLPlayerEngine engine) {
        // Replaces any earlier engine and pushes it to the current children only; a child added
        // later through itemUI gets no engine unless this is called again.
        playerEngine = new WeakReference<>(engine);
        if(itemUIs==null)return this;
        for(IYLPlayerUI ui : itemUIs){
            ui.playerEngine(engine);
        }
        return this;
    }

    @Override
    public void onPlayStateChange(PlayData playData, PlayerState from, PlayerState to) {
        if(itemUIs==null)return;
        for(IYLPlayerUI ui : itemUIs){
            ui.onPlayStateChange(playData,from,to);
        }
    }

    @Override
    public void onProgress(PlayData playData) {
        if(itemUIs==null)return;
        for(IYLPlayerUI ui : itemUIs){
            ui.onProgress(playData);
        }
    }

    @Override
    public void setSeekBarPaddingBottom(int paddingPx) {

    }

    @Override
    public void onSpeedChange(float speed) {
        if(itemUIs==null)return;
        for(IYLPlayerUI ui : itemUIs){
            ui.onSpeedChange(speed);
        }
    }

    @Override
    public void onVolumeChange(int currentVolume, int maxVolume) {
        if(itemUIs==null)return;
        for(IYLPlayerUI ui : itemUIs){
            ui.onVolumeChange(currentVolume, maxVolume);
        }
    }

    @Override
    public void resetUI() {
        if(itemUIs==null)return;
        for(IYLPlayerUI item : itemUIs){
            item.resetUI();
        }
    }

}
