/*
 * Base class for the player's overlay controllers. init inflates the subclass's view into a parent
 * and keeps its root, and show and hide toggle that root's visibility. sendMessage forwards user
 * actions to an IMessageController, while setData and setLayoutState only store values for
 * subclasses to react to.
 */
package com.draralio.tech.player.viewcontroller;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.draralio.tech.player.entity.PlayData;
import com.draralio.tech.player.message.IMessageController;

import java.io.Serializable;

public abstract class AbstractController {
    protected View mContentView;
    protected Context mContext;
    protected PlayData mPlayData;

    protected int mLayoutState;

    private IMessageController mMessageController;

    protected abstract View initViews(ViewGroup parent);

    public abstract void reset();

    public void init(ViewGroup parent){
        // The context is stored before initViews runs, so subclasses can use mContext while
        // building their views.
        mContext = parent.getContext();
        mContentView = initViews(parent);
    }

    public void hide(){
        // Before init the root is null, so show and hide do nothing and isShowing reports false.
        if(mContentView != null){
            mContentView.setVisibility(View.GONE);
        }
    }

    public void show(){
        if(mContentView != null){
            Log.d("zyl", this.getClass().getName());
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowing(){
        return mContentView != null && mContentView.getVisibility() == View.VISIBLE;
    }

    public void setData(PlayData data) {
        mPlayData = data;
    }

    public void setLayoutState(int state){
        this.mLayoutState = state;
    }

    public void setMessageController(IMessageController controller){
        this.mMessageController = controller;
    }

    public void sendMessage(int message){
        // Without a message controller the message is dropped silently.
        if(mMessageController != null){
            mMessageController.sendMessage(message);
        }
    }

    public void sendMessage(int message, Serializable o){
        if(mMessageController != null){
            mMessageController.sendMessage(message, o);
        }
    }
}
